/*
 * Wraps every activity's base context in the language saved under MYLANG in the "user_info"
 * preferences, defaulting to "en".
 */
package org.teltevik.mypage.sub;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        String language_code;
        SharedPreferences preferences = newBase.getSharedPreferences("user_info", MODE_PRIVATE);
        language_code = preferences.getString("MYLANG", "en");
        Locale locale;
        // "CN" becomes language zh with country CN. Any other code is used as a language alone.
        if ("CN".equals(language_code)){
            locale = new Locale("zh", language_code);
        }else
            locale = new Locale(language_code);

        super.attachBaseContext(ContextWrapper.wrap(newBase, locale));
    }
}
