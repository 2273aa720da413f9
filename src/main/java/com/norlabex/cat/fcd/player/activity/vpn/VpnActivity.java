/*
 * Activity that calls finish() in onCreate, so starting it shows nothing and returns to the
 * previous screen.
 */
package com.norlabex.cat.fcd.player.activity.vpn;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class VpnActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
