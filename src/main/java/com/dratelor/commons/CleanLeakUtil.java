/*
 * Uses reflection to clear views that the system input method manager holds in three private
 * fields. Only views whose context is the given context are cleared, so pass the context that is
 * being destroyed.
 */
package com.dratelor.commons;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 修复 InputMethodManager 持有已销毁界面的 View 造成的内存泄漏
 */
public class CleanLeakUtil {

    public static void fixInputMethodManagerLeak(Context destContext) {
        InputMethodManager imm = (InputMethodManager) destContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String[] fields = {"mCurRootView", "mServedView", "mNextServedView"};
        for (String name : fields) {
            // Each field is tried on its own, so a field that is missing on one system version
            // does not stop the others from being cleared.
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                // 只清除属于该界面的View
                if (view instanceof View && ((View) view).getContext() == destContext) {
                    field.set(imm, null);
                }
            } catch (Throwable t) {
                // 该系统版本没有此字段
            }
        }
    }
}
