/*
 * Declares no fields or methods, so it holds no data of its own.
 */
package com.britevan.tiatelemd.Models;

public class PracticeLocation {
}
