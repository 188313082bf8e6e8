package com.britevan.tiatelemd.Models;

/**
 * One vital of a visit (Vital "vitals"); the same reading as VitalData.
 */
public class VitalValue extends VitalData {
}
