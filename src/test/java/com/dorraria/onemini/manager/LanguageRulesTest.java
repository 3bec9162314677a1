/*
 * Checks, under Robolectric with English as the app language, the tables and pair rules of
 * LanguageManager. The first test compares the manager's list with LangList's by id and order,
 * looks ids up, and reads the voice prompt resource. The second test starts from the first-start
 * pair 1→2, tries changes that would make both sides the same, swaps the pair while counting
 * refresh events on the RxBus, then calls init to read the stored pair back.
 */
package com.dorraria.onemini.manager;

import com.dorraria.onemini.R;
import com.dorraria.onemini.common.LangList;
import com.dorraria.onemini.common.PlayVoiceUtil;
import com.dorraria.onemini.common.bean.LangBean;
import com.dorraria.onemini.rxbus.RxBus;
import com.dorraria.onemini.rxbus.RxEventDecoConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageRulesTest {

    /**
     * Compares lists by their langIds in order, so two lists of separately built beans can be
     * checked with assertEquals.
     */
    private static List<String> ids(List<LangBean> list) {
        List<String> ids = new ArrayList<>();
        for (LangBean bean : list) {
            ids.add(bean.langId);
        }
        return ids;
    }

    /** The picker's list, the id lookup and the voice prompts follow the app's language (English here). */
    @Test
    public void languageTablesFollowTheAppLanguage() {
        LanguageManager manager = LanguageManager.getInstance();
        List<LangBean> local = LangList.getLangList(RuntimeEnvironment.getApplication());
        // Twelve languages are offered, and index 1 of the manager's list is English, matching
        // LangList's order.
        assertEquals(12, local.size());
        assertEquals(ids(local), ids(manager.getLangBeanList()));
        assertEquals("English", manager.getLangBeanList().get(1).langName);

        // An id in the list resolves to its bean with both the resource id and its text; "8" is
        // absent from the list, so the lookup returns null.
        LangBean thai = manager.queryLangInfoById("20");
        assertEquals(R.string.lang_Thai, thai.langResourcesId);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lang_Thai), thai.langName);
        assertNull(manager.queryLangInfoById("8"));

        // The connection-success prompt is picked by app language, so with English it is the
        // English raw resource.
        assertEquals(R.raw.suc_connection_en, PlayVoiceUtil.getConnectionSucResourcesId());
    }

    @Test
    public void pairRefusesTheSameLanguageSwapsAndIsKeptForTheNextStart() {
        LanguageManager manager = LanguageManager.getInstance();
        // the pair at a first start
        assertEquals("1", manager.getResource().langId);
        assertEquals("2", manager.getTarget().langId);

        // Setting the target to the current source (1), or the source to the current target (2),
        // returns false, shows the no_same toast and leaves the pair as it was; a different target
        // (3) is accepted, giving 1→3.
        assertFalse(manager.updateTargetLangInfo(manager.queryLangInfoById("1")));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_same), ShadowToast.getTextOfLatestToast());
        assertFalse(manager.updateResourseLangInfo(manager.queryLangInfoById("2")));
        assertEquals("1", manager.getResource().langId);
        assertEquals("2", manager.getTarget().langId);
        assertTrue(manager.updateTargetLangInfo(manager.queryLangInfoById("3")));

        List<Integer> refreshes = new ArrayList<>();
        // Counts the Integer events that pass the consumer's code filter; the super call lets the
        // base consumer's own handling run too.
        Disposable bars = RxBus.getDefault().getDecoFlowable(Integer.class).subscribe(new RxEventDecoConsumer<Integer>(4376) {
            @Override
            public void onReceiveEvent(Integer data) {
                super.onReceiveEvent(data);
                refreshes.add(data);
            }
        });
        // Swapping 1→3 gives 3→1 and posts exactly one refresh; disposing first keeps later events
        // out of the count.
        manager.lanExchange();
        bars.dispose();
        assertEquals(1, refreshes.size());
        assertEquals("3", manager.getResource().langId);
        assertEquals("1", manager.getTarget().langId);

        // the next start reads the pair back
        manager.init();
        // After init the stored pair comes back as 3→1, with source 3 resolved to the Japanese
        // name.
        assertEquals("3", manager.getResource().langId);
        assertEquals(R.string.lang_Japanese, manager.getResource().langResourcesId);
        assertEquals("1", manager.getTarget().langId);
    }
}
