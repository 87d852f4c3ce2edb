// Stand-in for the Condom library (com.oasisfeng.condom.CondomContext): a wrapper of the context
// handed to a third-party SDK.
package com.oasisfeng.condom;

import android.content.Context;
import android.content.ContextWrapper;

public class CondomContext extends ContextWrapper {
    private final String mTag;

    private CondomContext(Context base, String tag) {
        super(base);
        mTag = tag;
    }

    public static CondomContext wrap(Context base, String tag) {
        return new CondomContext(base, tag);
    }

    @Override
    public String toString() {
        return "CondomContext[" + mTag + "] of " + getBaseContext();
    }
}
