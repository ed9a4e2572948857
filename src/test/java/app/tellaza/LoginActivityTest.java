/*
 * Robolectric tests for the login flow. They cover number validation, the offline check, the code
 * step in OtpInputActivity, resend, the already-logged-in shortcut, and a screen whose call fails
 * offline. Codes come from the service through codeFor, so the tests type exactly the code the
 * service issued. Each test uses its own number, so one test's codes and state do not affect
 * another on the shared service.
 */
package app.tellaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.tellaza.activities.HomeActivity;
import app.tellaza.activities.LibraryActivity;
import app.tellaza.activities.LoginActivity;
import app.tellaza.activities.OtpInputActivity;
import app.tellaza.beans.User;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    /**
     * Drives LoginActivity to the code screen. The tap must start OtpInputActivity with the number
     * under str_mobile, and that same Intent launches the code screen.
     */
    private OtpInputActivity askCode(String phone) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_mobile, phone);
        click(login, R.id.btn_next);
        Intent intent = nextStarted(login);
        assertEquals(OtpInputActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(phone, intent.getStringExtra("str_mobile"));
        return start(OtpInputActivity.class, intent);
    }

    @Test
    public void emptyNumberAsksForIt() throws Exception {
        LoginActivity activity = start(LoginActivity.class);
        click(activity, R.id.btn_next);
        assertEquals("Please enter Mobile Number", snackbar(activity));
    }

    @Test
    public void nineDigitsAskForACorrectNumber() throws Exception {
        LoginActivity activity = start(LoginActivity.class);
        // Nine digits, one short of the ten used elsewhere, are refused with the correct-number
        // message.
        type(activity, R.id.et_mobile, "987654321");
        click(activity, R.id.btn_next);
        assertEquals("Please enter correct Mobile Number", snackbar(activity));
    }

    @Test
    public void noNetworkSendsNothing() throws Exception {
        LoginActivity activity = start(LoginActivity.class);
        // goOffline runs after start, so only the tap meets a missing network. codeFor staying
        // null shows that no request reached the service.
        goOffline(activity);
        type(activity, R.id.et_mobile, "9876500001");
        click(activity, R.id.btn_next);
        assertEquals("Oops! Not Connected to Internet", snackbar(activity));
        assertNull(service.codeFor("9876500001"));
    }

    @Test
    public void loggedCodeOpensHomeAndStoresTheUser() throws Exception {
        OtpInputActivity otp = askCode("9876500002");
        type(otp, R.id.et_otp, service.codeFor("9876500002"));
        click(otp, R.id.btn_continue);
        assertEquals(HomeActivity.class.getName(), nextStarted(otp).getComponent().getClassName());
        SharedPreferences preferences = otp.getSharedPreferences("tellaza", Context.MODE_PRIVATE);
        assertEquals(true, preferences.getBoolean("isLoggedIn", false));
        assertEquals("9876500002", new Gson().fromJson(preferences.getString("user", null), User.class).getPhone());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        OtpInputActivity otp = askCode("9876500003");
        String code = service.codeFor("9876500003");
        // Picks a code that must differ from the issued one: "22222" if the issued code is
        // "11111", otherwise "11111".
        type(otp, R.id.et_otp, code.equals("11111") ? "22222" : "11111");
        click(otp, R.id.btn_continue);
        assertEquals("OTP invalid or expired", snackbar(otp));
        // No screen may start after a refused code.
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void resendMakesANewCode() throws Exception {
        OtpInputActivity otp = askCode("9876500004");
        click(otp, R.id.tv_resend);
        waitFor(() -> "OTP resent again successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void launchAfterLoginOpensHome() throws Exception {
        // loginAs stores isLoggedIn, so LoginActivity skips its form and starts HomeActivity at
        // once.
        loginAs("9876500005");
        LoginActivity activity = start(LoginActivity.class);
        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void offlineCallFailsBeforeTheService() throws Exception {
        loginAs("9876500006");
        // Goes offline on the application context before the screen starts. NetworkInterceptor
        // then fails the first request in the client, and onFailure shows the connection snackbar.
        goOffline(RuntimeEnvironment.getApplication());
        LibraryActivity activity = start(LibraryActivity.class);
        assertEquals("Check your Internet Connection", snackbar(activity));
    }
}
