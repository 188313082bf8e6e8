package com.ixnotec.speechanywhere;

/**
 * Hosted views that Session.showForm can show.
 */
public enum ContentType {
    Default,
    EndUserHelp,
    AddWord,
    AutoTexts,
    VoiceCommands
}
