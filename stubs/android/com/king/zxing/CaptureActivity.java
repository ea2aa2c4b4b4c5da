// Stand-in for zxing-lite's CaptureActivity (com.king.zxing:zxing-lite, a camera scanner: a device). There is no
// camera: the text the camera would decode is typed into its one field (id capture_text), and OK (capture_ok)
// returns it, as the scanner does, in the result extra SCAN_RESULT.
package com.king.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText text = new EditText(this);
        text.setId(getResources().getIdentifier("capture_text", "id", getPackageName()));
        text.setHint(getResources().getIdentifier("diag_capture_hint", "string", getPackageName()));
        Button ok = new Button(this);
        ok.setId(getResources().getIdentifier("capture_ok", "id", getPackageName()));
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text.getText().toString()));
            finish();
        });
        layout.addView(text);
        layout.addView(ok);
        setContentView(layout);
    }
}
