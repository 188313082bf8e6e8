/*
 * Records 16-bit mono PCM from the microphone on a worker thread and passes each filled buffer to
 * the AndroidSdkRecorder. The public startRecording and stopRecording methods only enqueue message
 * ids. The worker blocks on that queue while idle and polls it between reads while recording. The
 * worker creates and releases the AudioRecord. Failures to open or read the device, and unexpected
 * exceptions, are reported through OnAudioError.
 */
package com.ixnotec.speechanywhere.internal.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * RawAudioRecorder class.
 */
public class RawAudioRecorder
{
    /**
     * Lower bound in bytes for the AudioRecord buffer; initAudio uses the larger of this and the
     * platform minimum.
     */
    private static final int DEFAULT_BUFFER_SIZE = 6400;

    /**
     * Message ids put on _messageQueue; only the worker thread takes them off.
     */
    private static final int START_RECORDER_MSG_ID = 1;
    private static final int STOP_RECORDER_MSG_ID = 2;

    private AndroidSdkRecorder _androidSdkRecorder;
    private Thread _recorderThread;
    private int _sampleRateInHz;

    /**
     * Carries start and stop requests from caller threads to the worker; it is unbounded, so add
     * does not block.
     */
    private LinkedBlockingQueue<Integer> _messageQueue;
    /**
     * Non-null only while the device is open; set in initAudio and cleared by stopAudio, a failed
     * init or the exception handler.
     */
    private AudioRecord _audioRecord;

    private static final int ONE_SPEEX_FRAME_IN_SHORTS = 320;
    /**
     * 3200 shorts, ten frames of 320; at a 16000 Hz sample rate one read covers 200 ms.
     */
    private static final int DEFAULT_READ_SIZE = ONE_SPEEX_FRAME_IN_SHORTS * 10;

    /**
     * Constructs a new RawAudioRecorder
     * @param androidSdkRecorder - receiver of the recorded audio data and audio errors
     * @param sampleRateInHz - sample rate
     */
    public RawAudioRecorder(AndroidSdkRecorder androidSdkRecorder, int sampleRateInHz)
    {
        _androidSdkRecorder = androidSdkRecorder;
        _messageQueue = new LinkedBlockingQueue<>();

        _sampleRateInHz = sampleRateInHz;

        // The worker starts at construction and waits on the queue until a start message arrives.
        startRecorderThread();
    }

    private void startRecorderThread()
    {
        _recorderThread = new Thread(new Runnable()
        {
            public void run()
            {
                recorderThreadProc();
            }
        });
        _recorderThread.start();
    }

    private void recorderThreadProc()
    {
        // State local to the worker: a stop taken while idle is ignored, and a start polled while
        // recording is dropped.
        boolean recording = false;

        short[] data = new short[DEFAULT_READ_SIZE];

        try
        {
            do
            {
                if (!recording)
                {
                    Integer msg = _messageQueue.take();

                    if (msg == START_RECORDER_MSG_ID)
                    {
                        // On failure the worker stays idle and waits for the next message.
                        if (!initAudio())
                        {
                            _androidSdkRecorder.OnAudioError();
                            continue;
                        }

                        _audioRecord.startRecording();
                        recording = true;
                    }
                }
                else
                {
                    if (recording)
                    {
                        // Non-blocking check between reads, so a stop takes effect after at most
                        // one more read.
                        Integer msg = _messageQueue.poll();

                        if (msg != null && msg == STOP_RECORDER_MSG_ID)
                        {
                            stopAudio();
                            recording = false;
                            continue;
                        }
                    }

                    // Blocking read of up to data.length shorts, returning a count or a negative
                    // error code.
                    int shorts_read = _audioRecord.read(data, 0, data.length);

                    // After these errors the device is released and the worker goes back to
                    // waiting for a start message.
                    if (shorts_read == AudioRecord.ERROR_INVALID_OPERATION || shorts_read == AudioRecord.ERROR_BAD_VALUE)
                    {
                        stopAudio();
                        recording = false;

                        _androidSdkRecorder.OnAudioError();
                        continue;
                    }

                    if (shorts_read != 0)
                    {
                        // The full array is passed whatever shorts_read is, and the next read
                        // overwrites the same array.
                        _androidSdkRecorder.OnRawAudioData(data);
                    }
                }
            } while (true);
        }
        catch (InterruptedException e)
        {
            // An interrupt during take() ends the worker for good.
            e.printStackTrace();
        }
        catch (Exception e)
        {
            // Any other exception releases the device, hands over to a new worker thread and is reported.
            e.printStackTrace();
            if (_audioRecord != null)
            {
                _audioRecord.release();
                _audioRecord = null;
            }
            // The replacement thread starts idle, so recording resumes only after a new start
            // message; this thread ends when the handler returns.
            startRecorderThread();
            _androidSdkRecorder.OnAudioError();
        }
    }

    /**
     * Has no effect when no device is open, so stopping twice is harmless.
     */
    private void stopAudio()
    {
        if (_audioRecord != null)
        {
            _audioRecord.stop();
            _audioRecord.release();
            _audioRecord = null;
        }
    }

    private boolean initAudio()
    {
        try
        {
            // Example: a platform minimum of 1280 bytes gives a 6400-byte buffer; a minimum of
            // 8192 gives 8192.
            int bufferSize = Math.max(DEFAULT_BUFFER_SIZE, AudioRecord.getMinBufferSize(_sampleRateInHz,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT));

            if (bufferSize == AudioRecord.ERROR_BAD_VALUE || bufferSize == AudioRecord.ERROR)
                return false;

            _audioRecord =
                    new AudioRecord(MediaRecorder.AudioSource.MIC,
                            _sampleRateInHz,
                            AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT,
                            bufferSize);

            // The constructor can return a recorder that is not initialized; it is released here
            // so _audioRecord stays null on failure.
            if (_audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
            {
                return true;
            }
            else
            {
                _audioRecord.release();
                _audioRecord = null;

                return false;
            }
        }
        catch (IllegalArgumentException e)
        {
            // The AudioRecord constructor throws this for unsupported parameters such as the
            // sample rate.
            return false;
        }
    }

    /**
     * Starts audio recording
     * @return boolean value - true if OK false if error
     */
    public boolean startRecording()
    {
        if (_recorderThread == null)
        {
            startRecorderThread();
        }

        try
        {
            // True means only that the request was queued; if opening the device fails later, the
            // worker reports it through OnAudioError.
            _messageQueue.add(START_RECORDER_MSG_ID);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stops audio recording
     */
    public void stopRecording()
    {
        try
        {
            // The worker acts on this at its next poll between reads and ignores it while idle.
            _messageQueue.add(STOP_RECORDER_MSG_ID);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
