package app.pay;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /** The articles text the dialogs read: a JSON array of objects, anything else null. */
    @Test
    public void parseJsonListReadsObjectsAndGivesNullOnBadInput() {
        List<Map<String, Object>> list = LogUtil.parseJsonList("[{\"title\":\"user notice\",\"sort\":2},{}]");
        assertEquals(2, list.size());
        assertEquals("user notice", list.get(0).get("title"));
        assertEquals(2, list.get(0).get("sort"));
        for (String bad : new String[]{"{\"title\":\"a\"}", "[1]", "fail", "", null}) {
            assertNull(bad, LogUtil.parseJsonList(bad));
        }
    }

    /** Missing values are "" (callers compare with "" and call isEmpty), 0 and false. */
    @Test
    public void prefsDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", PrefsStorage.getString(context, "faq_cumstomer_service_articles"));
        assertEquals(0, PrefsStorage.getInt(context, "popgameId"));
        assertFalse(PrefsStorage.getBoolean(context, "sdkbindshouw"));
    }
}
