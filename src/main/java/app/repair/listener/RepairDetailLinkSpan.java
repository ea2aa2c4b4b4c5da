/*
 * Clickable text span for the repair detail report that opens the scheme submission screen, with
 * no extras, when tapped.
 */
package app.repair.listener;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.yk.bj.repair.R;
import com.yk.bj.repair.ui.RepairDetailActivity;
import com.yk.bj.repair.ui.SchemeSubmitActivity;

public class RepairDetailLinkSpan extends ClickableSpan {

    private final RepairDetailActivity activity;

    public RepairDetailLinkSpan(RepairDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity, SchemeSubmitActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Because super is not called, the span keeps the text's own colour instead of the link
        // colour; the underline is removed and the report view's tap highlight is set to
        // transparent.
        ds.setUnderlineText(false);
        activity.reportView.setHighlightColor(activity.getResources().getColor(R.color.transparent));
    }
}
