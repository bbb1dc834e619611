package com.alreren.guoxue.ui.activity;

import android.os.Bundle;

/**
 * The site's agreement page in the web screen.
 */
public class AgreementActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", "服务使用协议及隐私保护政策");
        getIntent().putExtra("url", "http://content.example/agreement.html");
        super.onCreate(savedInstanceState);
    }
}
