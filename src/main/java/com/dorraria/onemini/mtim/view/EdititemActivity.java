/*
 * Shows one translation in an editable field and returns it on save. The caller's bundle supplies
 * the text and its list position; the title bar's right-hand save text ends the activity with
 * RESULT_OK, carrying the edited text and the same position so the caller can update that item.
 */
package com.dorraria.onemini.mtim.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.dorraria.onemini.R;
import com.dorraria.onemini.core.BaseActivity;

/**
 * 编辑一条机器翻译的译文：传入 "bundle"{onEdit 译文, onEditPosition 位置}，
 * 保存时以 RESULT_OK 返回 EditText（新译文）和 Position（原位置）
 */
public class EdititemActivity extends BaseActivity {
    private EditText etEditItem;
    /**
     * Stays 0 when no bundle was passed at all.
     */
    private int position;

    @Override
    protected void createPresenter() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_item);
        setTitle(R.string.edit_text);
        setStatusBarFontColor(true);
        titleViews.right_container_title_text.setVisibility(View.VISIBLE);
        titleViews.right_container_title_text.setText(R.string.save);
        setRightClick(v -> save());

        etEditItem = findViewById(R.id.et_edit_item);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            String text = bundle.getString("onEdit", "");
            // -1 when the key is missing, and save returns it as it is.
            position = bundle.getInt("onEditPosition", -1);
            etEditItem.setText(text);
            // Puts the cursor after the existing text.
            etEditItem.setSelection(etEditItem.getText().length());
        }
    }

    private void save() {
        Intent data = new Intent();
        data.putExtra("EditText", etEditItem.getText().toString());
        data.putExtra("Position", position);
        setResult(RESULT_OK, data);
        finish();
    }
}
