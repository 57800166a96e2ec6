/*
 * Hosts a signature pad in a full-width popup whose layout supplies a LinePathView and clear, save
 * and cancel buttons. The constructor inflates and styles the pad, configures the window, then
 * registers itself as the click handler for the three buttons. Button clicks are only forwarded to
 * a caller-supplied listener, so the caller decides what clear, save and cancel do. saveBitmap
 * writes the drawing to Path only if the pad reports it was touched.
 */
package com.drarozo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.drarozo.R;
import com.drarozo.utils.ToastUtils;

import java.io.IOException;

@SuppressWarnings("ALL")
public class SignaturePopu extends PopupWindow implements View.OnClickListener {

    /**
     * 对外公布的item点击监听接口
     */
    public interface OnItemClickListener {
        void setOnItemClick(View v);
    }

    /**
     * Public so callers can drive the pad directly, for example from their item-click listener.
     */
    public LinePathView mPathView;

    private android.view.View mPopView;
    private Button btnClaer;
    private Button btnSelect;
    private Button btnCancel;

    /**
     * Output file used by saveBitmap; callers may reassign it before saving.
     */
    public String Path = "/sdcard/qm.png";
    private OnItemClickListener mListener;

    @SuppressWarnings("deprecation")
    public SignaturePopu(Context context) {
        super(context);
        init(context);
        setPopupWindow();

        btnClaer.setOnClickListener(this);
        btnSelect.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void init(Context context) {
        mPopView = LayoutInflater.from(context).inflate(R.layout.singer_panel, null);
        btnClaer = (Button) mPopView.findViewById(R.id.id_clear);
        btnSelect = (Button) mPopView.findViewById(R.id.id_save);
        btnCancel = (Button) mPopView.findViewById(R.id.id_cancel);
        mPathView = (LinePathView) mPopView.findViewById(R.id.signatuer_view);
        mPathView.setBackColor(Color.DKGRAY);
        mPathView.setPaintWidth(5);
        mPathView.setPenColor(Color.WHITE);
        mPathView.clear();
    }

    /**
     * 设置PopupWindow的View
     */
    private void setPopupWindow() {
        setContentView(mPopView);
        setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A zero ARGB value is fully transparent, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        // Dismiss when a touch is released above the panel layout
        mPopView.setOnTouchListener((view, motionEvent) -> {
            // getTop is relative to mPopView, the same coordinate space as getY here; with a panel
            // top of 400, releasing at y=120 dismisses, while releasing at 500 does not.
            int height = mPopView.findViewById(R.id.id_pop_layout).getTop();
            int y = (int) motionEvent.getY();
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (y < height) {
                    dismiss();
                }
            }
            // Returns true for every event, so touches reaching the root are consumed even when
            // nothing is dismissed.
            return true;
        });
    }

    /**
     * 设置按钮监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, all three buttons do nothing.
        if (mListener != null) {
            mListener.setOnItemClick(v);
        }
    }

    public void saveBitmap(Handler handler, ImageView view) {
        // Without a recorded touch, nothing is written and the user is told no signature exists.
        if (mPathView.getTouched()) {
            try {
                mPathView.save(Path, true, 50, handler, view);
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.toastShortMessage("签名保存失败~");
            }
        } else {
            ToastUtils.toastShortMessage("您没有签名~");
        }
    }
}
