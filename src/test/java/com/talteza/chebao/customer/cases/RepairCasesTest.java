package com.talteza.chebao.customer.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.talteza.chebao.AppTestBase;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.activities.CaseInfoActivity;
import com.talteza.chebao.customer.activities.MainActivity;
import com.talteza.chebao.customer.activities.SearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Repair cases from the home search entry: the directories with their cases, a case's content,
 * and the keyword search paged by the server.
 */
public class RepairCasesTest extends AppTestBase {

    @Test
    public void homeSearchShowsDirectoriesOpensACaseAndSearchesPageByPage() {
        // As after the splash: the service cities are kept, and a car model is chosen.
        areas();
        CheBao.getInstance().customerManager.modelId().put(10101L);
        MainActivity main = mainScreen();
        main.findViewById(R.id.search_layout).performClick();
        final SearchActivity search = next(main, SearchActivity.class);

        final ListView directories = view(search, R.id.case_directory_list);
        until("directories", () -> directories.getChildCount() == 3);
        String shown = texts(directories);
        assertTrue(shown, shown.contains("发动机故障") && shown.contains("制动系统") && shown.contains("刹车踏板变软"));

        // The second case of 制动系统 opens with its content in the WebView.
        GridView brakes = directories.getChildAt(1).findViewById(R.id.search_keyword_gridview);
        brakes.performItemClick(brakes.getChildAt(1), 1, 1);
        final WebView web = view(next(search, CaseInfoActivity.class), R.id.wvCaseInfo);
        String content = until("case content", () -> shadowOf(web).getLastLoadData() == null ? null : shadowOf(web).getLastLoadData().data);
        assertTrue(content, content.contains("刹车踏板变软") && content.contains("DOT4"));

        // "更换" is in the content of five cases: a page of 4, and the rest once the list is scrolled to its end.
        final ListView results = view(search, R.id.case_result_list);
        search("更换", search);
        assertEquals(View.GONE, directories.getVisibility());
        until("first page", () -> results.getAdapter().getCount() == 4);
        results.setSelection(3);
        until("second page", () -> results.getAdapter().getCount() == 5);
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertEquals(601L, next(search, CaseInfoActivity.class).getIntent().getLongExtra("caseid", 0));

        // A keyword that matches no case shows an empty result.
        search("变速箱", search);
        until("search done", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(View.VISIBLE, results.getVisibility());
    }

    private static void search(String keyword, SearchActivity search) {
        ((EditText) search.findViewById(R.id.et_search_keyword)).setText(keyword);
        search.findViewById(R.id.btn_search).performClick();
    }
}
