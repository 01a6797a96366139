/*
 * Checks how screens show network and server failures. It covers the shared overlay with its
 * no-network and null-data layouts, the settings prompt while offline, the server-error picture
 * for an unreadable answer, a fragment outliving its activity, and the toast and button reset
 * after a failed code request. assertOverlay holds the common end state: the null-data layout
 * shown, the no-network layout gone, and the given text and drawable. Each test sets up a
 * signed-in user or a url prefix, then controls the network flag and the backend.
 */
package com.mimerel.propertyowner.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.StartAccountTestCase;
import com.mimerel.propertyowner.ui.usercenter.FamilyMemberActivity;
import com.mimerel.propertyowner.ui.usercenter.LoginActivity;
import com.mimerel.propertyowner.ui.usercenter.MyMessageActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A9 the error and empty overlays (ErrorActivity, FragmentClamour) and CommUtils.onFailed.
 */
public class ErrorOverlayTest extends StartAccountTestCase {

    private static void assertOverlay(View screen, String text, int picture) {
        // The overlay as a whole must be visible, with the null-data layout shown and the
        // no-network layout gone.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loadingfragmentall).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_nulldata).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_nodata).getVisibility());
        assertEquals(text, ((TextView) screen.findViewById(R.id.textview_errornull)).getText().toString());
        ImageView image = screen.findViewById(R.id.imageview_errornull);
        // The picture is matched by the resource id Robolectric records for the drawable it was
        // created from.
        assertEquals(picture, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void offlineOverlayOffersSettingsAndOnlineRetriesShowingTheFailure() throws Exception {
        signIn("13800000001");
        online(false);
        MyMessageActivity messages = open(MyMessageActivity.class);
        View overlay = messages.findViewById(R.id.loadingfragmentall);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // While offline, the overlay opens on its no-network layout rather than the null-data one.
        assertEquals(View.VISIBLE, messages.findViewById(R.id.layout_nodata).getVisibility());

        tap(overlay);
        // Tapping the offline overlay asks whether to open settings. Choosing the positive label
        // must start the wireless settings screen.
        tapAlert("网络未连接，是否打开设置？", "打开");
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, awaitStarted().getAction());

        // Back online, but the server is down.
        online(true);
        backend.stop();
        // The same tap now retries the request, which fails against the stopped backend. The
        // network-failure text and picture then replace the no-network layout.
        tap(overlay);
        View screen = messages.getWindow().getDecorView();
        waitFor(() -> screen.findViewById(R.id.layout_nulldata).getVisibility() == View.VISIBLE);
        assertOverlay(screen, "网络不给力，请稍后重试", R.drawable.errorwork);
    }

    @Test
    public void aBrokenAnswerShowsTheServerErrorInTheFragmentsOverlay() throws Exception {
        signIn("13800000001");
        // An HTML body on the member list endpoint cannot be read as an answer. This must show the
        // server-error text and picture, unlike the network failure above.
        backend.putFile("/auth/v1/house/customer/getHouseCustomerList",
                "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8));
        FamilyMemberActivity family = open(FamilyMemberActivity.class);
        View screen = family.getWindow().getDecorView();
        // The fragment's views appear only after it loads, so the null check keeps the poll from
        // throwing before then.
        waitFor(() -> screen.findViewById(R.id.layout_nulldata) != null
                && screen.findViewById(R.id.layout_nulldata).getVisibility() == View.VISIBLE);
        assertOverlay(screen, "连接失败，请稍后重试", R.drawable.errorserver);
    }

    @Test
    public void aFragmentOfAClosedScreenHasNoContextAndIgnoresALateEmptyPage() throws Exception {
        signIn("13800000001");
        ActivityController<FamilyMemberActivity> family = launch(FamilyMemberActivity.class, new Intent(app, FamilyMemberActivity.class));
        awaitAnswers();
        FragmentClamour members = (FragmentClamour) family.get().getSupportFragmentManager().findFragmentById(R.id.ll_container);
        // Closing destroys the activity, which detaches its fragment, so getContext returns null.
        family.close();
        assertNull(members.getContext());
        // A late empty page on the detached fragment. The test passes as long as this call does
        // not throw.
        members.fillNullDataView("暂无数据", R.drawable.errorserver);
    }

    @Test
    public void aFailedCodeRequestToastsAndGivesTheButtonBack() throws Exception {
        // The login screen runs without signing in, so the request prefix is pointed at the
        // backend directly before the backend is stopped.
        session.setPublic_url_prefix(backend.url(""));
        backend.stop();
        LoginActivity login = open(LoginActivity.class);
        ((TextView) login.findViewById(R.id.etphonenumber)).setText("13800000001");
        TextView code = login.findViewById(R.id.btn_get_verify_code_again);
        tap(code);
        waitFor(() -> "网络不给力，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the button must be enabled again with its retry label, not left
        // disabled.
        assertTrue(code.isEnabled());
        assertEquals("请重新获取", code.getText().toString());
    }
}
