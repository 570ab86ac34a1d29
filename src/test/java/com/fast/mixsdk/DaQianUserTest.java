/*
 * Checks that DaQianUser echoes a product list back to the game unchanged under code 1501. It also
 * checks that hasMethod reports the user actions on DaQianUser, and only pay on DaQianPay.
 */
package com.fast.mixsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DaQianUserTest {

    @Test
    public void productListEchoedAs1501AndMethodsListed() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> got = new ArrayList<>();
        FastMixSDK.getInstance().init(a, (c, m) -> got.add(c + " " + m));
        DaQianUser user = new DaQianUser(a);
        // Drops the init answer, so only the product-list echo is compared.
        got.clear();
        user.dealProductList("[{\"id\":\"p1\"}]");
        assertEquals("[1501 [{\"id\":\"p1\"}]]", got.toString());
        for (String m : new String[]{"login", "submitGameData", "logout", "exit"}) {
            assertTrue(m, user.hasMethod(m));
        }
        assertFalse(user.hasMethod("pay"));
        assertTrue(new DaQianPay().hasMethod("pay"));
        assertFalse(new DaQianPay().hasMethod("login"));
    }
}
