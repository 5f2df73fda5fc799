package it.obbemex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    /** The account screen shows the signed-in user, and "Gestisci fonti" opens the hub's sources page. */
    @Test
    public void showsTheUserAndOpensTheSources() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SignInActivityTest.storeConfig(context);
        SignInActivityTest.signIn(context);
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertNotNull(BootstrapActivityTest.find(activity.findViewById(android.R.id.content), "Anna"));
        BootstrapActivityTest.find(activity.findViewById(android.R.id.content), "Gestisci fonti").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Canali", next.getStringExtra("section"));
    }
}
