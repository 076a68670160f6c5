/*
 * Drives the debug screen under Robolectric against the shared test server. row finds an API's row
 * by its title text. field takes the fields container that follows that row and picks one EditText
 * from it. call types values, clicks the row's button and waits for tv_msg to show an answer. The
 * test checks that field 0 starts with the stored token, that calls answer as the token's user,
 * and that a token edited in one row is stored and copied into other rows.
 */
package com.QuariRia.SmartLife.Activity;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.QuariRia.SmartLife.Core.ZsjrClinet.ZsjrAPI;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.TestServer;
import com.QuariRia.SmartLife.Utils.LSSpUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J59 调试界面（无入口，直接启动）：每个接口一行，填入参数调用后显示服务器的回答。 */
@RunWith(RobolectricTestRunner.class)
public class DebugAPITest {
    @BeforeClass
    public static void server() {
        // Only the call's effect matters here; the returned server is discarded.
        TestServer.get();
    }

    /** The API's row: its title and button, then its fields. */
    static ViewGroup row(DebugAPIActivity a, ZsjrAPI api) {
        ViewGroup main = a.findViewById(R.id.ll_main);
        // The loop has no end condition: past the last child getChildAt gives null, so an API
        // without a row ends the search with an exception.
        for (int i = 0; ; i++) {
            ViewGroup row = (ViewGroup) main.getChildAt(i);
            // A row matches when its first child is a TextView reading the enum ordinal, a
            // full-width colon and Desc; ordinal 3 gives "3：" followed by Desc.
            if (row.getChildAt(0) instanceof TextView && ((TextView) row.getChildAt(0)).getText().toString().equals(api.ordinal() + "：" + api.Desc))
                return row;
        }
    }

    static EditText field(DebugAPIActivity a, ZsjrAPI api, int i) {
        // The fields group is the sibling right after the API's row in ll_main. Each field is a
        // group whose second child is the EditText, and index 0 holds the token.
        ViewGroup main = a.findViewById(R.id.ll_main), fields = (ViewGroup) main.getChildAt(main.indexOfChild(row(a, api)) + 1);
        return (EditText) ((ViewGroup) fields.getChildAt(i)).getChildAt(1);
    }

    /** Types the values into the API's fields after the token field and clicks 调用; answers what tv_msg shows. */
    static String call(DebugAPIActivity a, ZsjrAPI api, String... values) {
        // Values start at field 1, so the token in field 0 is left as it is.
        for (int i = 0; i < values.length; i++) field(a, api, i + 1).setText(values[i]);
        TextView msg = a.findViewById(R.id.tv_msg);
        // The row's second child is its call button.
        row(a, api).getChildAt(1).performClick();
        TestServer.until(() -> msg.getText().toString().startsWith("ZsjrClinet"));
        return msg.getText().toString();
    }

    @Test
    public void callsAnEntryWithTheTypedValuesAndShowsTheAnswer() {
        // The token is stored before the activity is built, so the screen fills field 0 from it at
        // startup.
        String token = TestServer.get().login("13800000000");
        LSSpUtil.put("user_token", token);
        DebugAPIActivity a = Robolectric.buildActivity(DebugAPIActivity.class).setup().get();
        assertEquals(token, field(a, ZsjrAPI.GetSystemMsg, 0).getText().toString());

        // The three values fill fields 1 to 3 of GetSystemMsg; the answer text carries the client
        // tag, the API name and status 200.
        String answer = call(a, ZsjrAPI.GetSystemMsg, "1", "101", "1");
        assertTrue(answer, answer.startsWith("ZsjrClinet |:| GetSystemMsg 200 ") && answer.contains("停水通知"));
        // An unknown message id comes back as a code 400 body, which the screen still shows as an
        // answer.
        answer = call(a, ZsjrAPI.GetMSGDetail, "8001");
        assertTrue(answer, answer.contains("\"code\":400") && answer.contains("消息不存在"));

        // 改令牌：存为 user_token，各行的令牌随之更新，调用以新令牌的用户身份
        String other = TestServer.get().login("13800008002");
        field(a, ZsjrAPI.GetUserInfo, 0).setText(other);
        answer = call(a, ZsjrAPI.GetUserInfo, "13800008002");
        assertTrue(answer, answer.contains("无房用户"));
        assertEquals(other, LSSpUtil.get("user_token", ""));
        assertEquals(other, field(a, ZsjrAPI.GetSystemMsg, 0).getText().toString());
    }
}
