package com.LorbeLia.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.LorbeLia.R;

/**
 * Loading screen shown over the calling activity while a download runs.
 */
public class LoadingActivity extends Activity {

    private static final String MENSAGEM_KEY = "mensagem_key";
    private static final int REQUEST_CODE = 0x10AD;

    public static void openFrom(Activity activity, String mensagem) {
        Intent intent = new Intent(activity, LoadingActivity.class);
        intent.putExtra(MENSAGEM_KEY, mensagem);
        // Started for a result only so that closeFrom can finish it through its request code.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void closeFrom(Activity activity) {
        activity.finishActivity(REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        ((TextView) findViewById(R.id.tv_mensagem)).setText(getIntent().getStringExtra(MENSAGEM_KEY));
    }
}
