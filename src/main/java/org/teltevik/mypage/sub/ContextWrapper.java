/*
 * Copies the context's current configuration, sets the given locale on the copy and wraps a
 * context built from it, so resources read through the wrapper come out in that language while the
 * original context's configuration is left as it was.
 */
package org.teltevik.mypage.sub;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * 선택한 언어(Locale)로 리소스를 읽는 Context
 * **/
public class ContextWrapper extends android.content.ContextWrapper {

    public ContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale newLocale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(newLocale);

        return new ContextWrapper(context.createConfigurationContext(configuration));
    }
}
