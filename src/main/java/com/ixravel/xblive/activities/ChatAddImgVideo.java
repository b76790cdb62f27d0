/*
 * Shows the activity_chat_add_img_video layout and nothing else; it looks up no views and sets up
 * no listeners or data.
 */
package com.ixravel.xblive.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixravel.xblive.R;

public class ChatAddImgVideo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_add_img_video);
    }
}
