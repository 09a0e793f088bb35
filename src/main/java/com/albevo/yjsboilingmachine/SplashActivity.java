/*
 * Launch screen that starts the user login activity at once and finishes itself, so pressing back
 * from login does not return here.
 */
package com.albevo.yjsboilingmachine;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.albevo.yjsboilingmachine.user.YJUserLoginActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, YJUserLoginActivity.class);
        startActivity(intent);
        finish();
    }
}
