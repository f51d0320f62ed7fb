package com.velronia.juhelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.velronia.juhelper.R;
import com.velronia.juhelper.widget.BaseActivity;

/**
 * A single-field text editor. The launching intent supplies a title and initial text through
 * EX_TITLE and EX_CONTENT. The submit button returns the edited text under EX_CONTENT with
 * RESULT_OK and closes the screen.
 */
public class EditActivity extends BaseActivity implements View.OnClickListener,
    TextWatcher {
  public static final String EX_CONTENT = "content";
  public static final String EX_TITLE = "title";

  private EditText mTextContent;
  private String mTitle = "编辑内容";

  @Override
  protected String setupTitle() {
    return mTitle;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The intent must carry extras. Without EX_TITLE the default title is kept, and a null
    // EX_CONTENT leaves the field empty.
    Bundle params = getIntent().getExtras();
    String title = params.getString(EX_TITLE);
    if (title != null) {
      mTitle = title;
    }
    setContentView(R.layout.edit_layout);
    getOperationButton().setText("提交");
    getOperationButton().setVisibility(View.VISIBLE);
    // Submit starts disabled and is enabled by onTextChanged once the field holds text.
    getOperationButton().setEnabled(false);
    getOperationButton().setOnClickListener(this);

    mTextContent = (EditText) findViewById(R.id.tv_content);
    // The watcher is attached before setText, so prefilled content fires onTextChanged and enables
    // submit right away.
    mTextContent.addTextChangedListener(this);
    mTextContent.setText(params.getString(EX_CONTENT));
    // Places the cursor after the last character of the prefilled text.
    mTextContent.setSelection(mTextContent.length());
    mTextContent.requestFocus();


  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (s.length() == 0) {
      getOperationButton().setEnabled(false);
    } else {
      getOperationButton().setEnabled(true);
    }
  }

  @Override
  public void onClick(View v) {
    Intent data = new Intent();
    data.putExtra(EX_CONTENT, mTextContent.getText().toString());
    setResult(RESULT_OK, data);
    finish();
  }

  public interface OnCommitListener {
    void onCommmit(Intent data);
  }
}
