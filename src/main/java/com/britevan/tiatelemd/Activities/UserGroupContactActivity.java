/*
 * Declares an empty activity that adds nothing beyond AppCompatActivity.
 */
package com.britevan.tiatelemd.Activities;

import androidx.appcompat.app.AppCompatActivity;

public class UserGroupContactActivity extends AppCompatActivity {
}
