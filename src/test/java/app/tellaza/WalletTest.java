/*
 * Exercises the account, pay-page and add-fund screens under Robolectric against the running
 * service. Tests set up wallet state through service calls, log a user in, start the screen and
 * wait for its background loads before asserting. Both fund-request outcomes go through
 * requestFunds, which fills the amount and a UTR text and submits. Each test uses its own phone
 * number, so entries and balances start fresh.
 */
package app.tellaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import app.tellaza.activities.AccountActivity;
import app.tellaza.activities.AddFundActivity;
import app.tellaza.activities.WebViewActivity;

import org.junit.Test;

public class WalletTest extends AppTestBase {

    /**
     * Asks the adapter for the row view at that position directly, so the test checks what the
     * adapter renders without the list having to lay out rows.
     */
    private static TextView rowType(ListView listView, int position) {
        return listView.getAdapter().getView(position, null, listView).findViewById(R.id.tv_type);
    }

    @Test
    public void accountShowsBalanceAndEntries() throws Exception {
        // Crediting 10 and then paying for a view leaves 5, the balance awaited below. It also
        // leaves two entries.
        service.credit("9876530001", 10);
        call("viewvideo?mobileno=9876530001&url=" + service.baseUrl() + "media/2.wav");
        loginAs("9876530001");
        AccountActivity activity = start(AccountActivity.class);
        ListView listView = activity.findViewById(R.id.list_view);
        // Both the adapter and the balance text are awaited, because each is filled only after its
        // service call returns.
        waitFor(() -> listView.getAdapter() != null && "5".contentEquals(((TextView) activity.findViewById(R.id.tv_balance)).getText()));
        assertEquals(2, listView.getAdapter().getCount());
        // Entries are listed newest first, so the debit for the view comes before the credit.
        assertEquals("Amount Debited", rowType(listView, 0).getText().toString());
        // Debits and credits are told apart by their text colour as well as their label.
        assertEquals(0xffff3232, rowType(listView, 0).getCurrentTextColor());
        assertEquals("Amount Credited", rowType(listView, 1).getText().toString());
        assertEquals(0xff329932, rowType(listView, 1).getCurrentTextColor());
    }

    @Test
    public void accountWithoutEntriesShowsTheEmptyView() throws Exception {
        // A phone with no payments has no entries.
        loginAs("9876530002");
        AccountActivity activity = start(AccountActivity.class);
        ListView listView = activity.findViewById(R.id.list_view);
        waitFor(() -> listView.getAdapter() != null);
        // With no entries, the screen shows the empty view and hides the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_list_view).getVisibility());
        assertEquals(View.GONE, listView.getVisibility());
    }

    @Test
    public void payButtonOpensThePayPageForTheUser() throws Exception {
        loginAs("9876530003");
        AccountActivity activity = start(AccountActivity.class);
        activity.findViewById(R.id.fab).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        // The pay-page URL carries the logged-in user's phone as its mobileno query.
        assertTrue(url, url.endsWith("?mobileno=9876530003"));

        WebViewActivity page = start(WebViewActivity.class, intent);
        // The WebView is the first child of the content root, because the screen uses it directly
        // as its content view.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void fundRequestNeedsAmountAndUtr() throws Exception {
        loginAs("9876530004");
        AddFundActivity activity = start(AddFundActivity.class);
        // Submitting with both fields empty reports the amount first.
        click(activity, R.id.btn_submit);
        assertEquals("Please enter Amount Deposited", snackbar(activity));
        type(activity, R.id.et_amount, "100");
        click(activity, R.id.btn_submit);
        // Once the amount is filled in, the next missing field is the UTR text. This second
        // snackbar is awaited and its text trimmed before comparing.
        waitFor(() -> "Please enter UTR & Date".equals(((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString().trim()));
    }

    /**
     * Submits without waiting, so each caller waits for the outcome it expects.
     */
    private static AddFundActivity requestFunds(String phone, String amount) {
        loginAs(phone);
        AddFundActivity activity = start(AddFundActivity.class);
        type(activity, R.id.et_amount, amount);
        type(activity, R.id.et_utr, "UTR123 17-12-2026");
        click(activity, R.id.btn_submit);
        return activity;
    }

    @Test
    public void fundRequestIsSubmittedAndOkCloses() throws Exception {
        AddFundActivity activity = requestFunds("9876530005", "100");
        alert("Add Fund Request Submitted Successfully!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the success alert closes the screen.
        waitFor(activity::isFinishing);
        // A submitted request adds nothing to the wallet by itself, so the balance stays at 0.
        assertTrue(call("getbalance?phone=9876530005").contains("\"balance\":\"0\""));
    }

    @Test
    public void refusedFundRequestSaysSo() throws Exception {
        // An amount of 0 is refused by the service, and the screen offers a retry message instead
        // of the success alert.
        AddFundActivity activity = requestFunds("9876530006", "0");
        assertEquals("Request Not Submitted, Try Again", snackbar(activity));
    }
}
