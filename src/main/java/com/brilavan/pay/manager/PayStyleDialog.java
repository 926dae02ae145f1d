/*
 * Builds a dialog in which the user picks one of two payment channels: aisle one is routed to
 * wxClickListener and aisle two to aliClickListener. The constructor runs setup, which reads the
 * saved payFirst preference and inflates the first layout resource that exists: the V2 layout,
 * then the V1 layout, then the default one. In V1 and the default style, a channel button calls
 * its listener at once. In V2 the buttons only change the selection, and the confirm button calls
 * the listener of the selected channel. Callers set the listeners after construction, and each
 * setter also shows or hides its button. The price arrives in hundredths and is shown with two
 * decimals.
 */
package com.brilavan.pay.manager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.libPay.manager.R;
import com.brilavan.core.common.screen.DisplayUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.SPUtil;

import java.text.DecimalFormat;

/**
 * 支付方式选择对话框
 **/
public class PayStyleDialog extends Dialog {
    /**
     * Only setupStyleDefault assigns this, so setTitle changes text only in that style.
     */
    private TextView titleView;

    /**
     * Also found only in the default style; setGiftHint needs both views to be non-null.
     */
    private TextView youhuiTextView;
    private ImageView youhuiImageView;

    //新款样式
    private ImageView titleImageView;
    private LinearLayout contentLayout;
    private TextView priceTextView;
    private TextView nameTextView;
    private ImageView confirmImageView;
    private ImageView closeImageView;
    private View aisleOneView;
    private View aisleTwoView;
    private LinearLayout aisleOneLayout;
    private LinearLayout aisleTwoLayout;
    //微信、支付宝默认显示顺序--用于布局调整
    private int payFirst = 0;
    /**
     * Resource ids resolved by name. In V1 they name both the click views and the rows being
     * reordered.
     */
    private int aisleOneId;
    private int aisleTwoId;

    /**
     * Held in fields and read at click time, so a setter called after the views are wired still
     * takes effect. While a listener is null, the click does nothing.
     */
    private View.OnClickListener wxClickListener = null;

    private View.OnClickListener aliClickListener = null;

    /**
     * The channel that the V2 confirm button pays with; V1 and the default style never read it.
     */
    private boolean selectedWxPay = true;

    /**
     * desc must not be null unless the V2 layout exists, because the other two styles call
     * desc.length().
     */
    public PayStyleDialog(Context context, int price, String desc) {
        super(context);
        setup(context, price, desc);
    }

    /**
     * V1 card: reorders the two channel rows by payFirst and fills in the price and description.
     * It wires the close and channel clicks, sizes the content, title and close views from the
     * screen shape, and then sets the content view on a transparent, undimmed window.
     */
    private void setupStyleV1(Context context, int price, String desc, int layoutId) {
        //适配布局 --start
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(layoutId, null);

        int contentId = getContext().getResources().getIdentifier("pay_style_content", "id", getContext().getPackageName());
        int titleId = getContext().getResources().getIdentifier("pay_style_title", "id", getContext().getPackageName());
        contentLayout = (LinearLayout) relativeLayout.findViewById(contentId);
        titleImageView = (ImageView) relativeLayout.findViewById(titleId);
        nameTextView = (TextView) relativeLayout.findViewById(getContext().getResources().getIdentifier("pay_style_name",
                "id", getContext().getPackageName()));
        priceTextView = (TextView) relativeLayout.findViewById(getContext().getResources().getIdentifier("pay_style_price", "id", getContext().getPackageName()));
        aisleOneView = relativeLayout.findViewById(getContext().getResources().getIdentifier("pay_style_aisle1", "id", getContext().getPackageName()));
        aisleTwoView = relativeLayout.findViewById(getContext().getResources().getIdentifier("pay_style_aisle2", "id", getContext().getPackageName()));
        closeImageView = (ImageView) relativeLayout.findViewById(getContext().getResources().getIdentifier("pay_style_close", "id", getContext().getPackageName()));
        aisleOneId = getContext().getResources().getIdentifier("pay_style_aisle1", "id", getContext().getPackageName());
        aisleTwoId = getContext().getResources().getIdentifier("pay_style_aisle2", "id", getContext().getPackageName());
        // These ids are the same as those of aisleOneView and aisleTwoView, so each pair of fields
        // holds one view, and the casts expect each row to be a LinearLayout.
        aisleOneLayout = (LinearLayout) relativeLayout.findViewById(aisleOneId);
        aisleTwoLayout = (LinearLayout) relativeLayout.findViewById(aisleTwoId);
        RelativeLayout.LayoutParams params = null;
        //根据支付方式顺序设置上下
        if (payFirst == 0) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, aisleOneId);
            params.topMargin = DisplayUtil.dp2px(context, 10);
            aisleTwoLayout.setLayoutParams(params);
        } else if (payFirst == 1) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, aisleTwoId);
            params.topMargin = DisplayUtil.dp2px(context, 10);
            aisleOneLayout.setLayoutParams(params);
        }

        //价格价格计费点
        if (price > 0) {
            DecimalFormat df = new DecimalFormat("0.00");
            if (priceTextView != null) {
                priceTextView.setText(df.format(price / 100.0) + "元");
            }
        }
        //描述
        if (desc.length() > 0) {
            if (nameTextView != null) {
                nameTextView.setText(desc);

                //以下设置是为了让textView动起来
                nameTextView.setHorizontallyScrolling(true);
                // -1 repeats the marquee without end. Marquee scrolling runs only while the view
                // has focus, which is why it is made focusable in touch mode and requests focus.
                nameTextView.setMarqueeRepeatLimit(-1);
                nameTextView.setClickable(true);
                nameTextView.setFocusableInTouchMode(true);
                nameTextView.requestFocus();
                // Tapping requests focus again, so scrolling resumes if focus has moved to another
                // view.
                nameTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        nameTextView.setClickable(true);
                        nameTextView.setFocusableInTouchMode(true);
                        nameTextView.requestFocus();
                    }
                });
            }
        }
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // In V1 a row click goes straight to that channel's listener; there is no separate confirm
        // step.
        aisleOneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wxClickListener != null) {
                    wxClickListener.onClick(v);
                }
            }
        });
        aisleTwoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aliClickListener != null) {
                    aliClickListener.onClick(v);
                }
            }
        });
        //动态适配布局--start
        DisplayMetrics dm = new DisplayMetrics();
        // Measured once, while the dialog is being built; all the layout params below are fixed
        // from these numbers.
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        int titleHeight = DisplayUtil.dp2px(getContext(), 60);
        int width = DisplayUtil.dp2px(getContext(), 350);
        LogUtil.info("DiscountDialog", "divide width->" + width + ",widthPixels->" + widthPixels + ",heightPixels->" + heightPixels);
        // Landscape caps the card at the screen height. Example with the full 350dp fitting and
        // titleHeight at 60dp: the content is 290dp wide and 280dp high, and the title is
        // 350 - 2*70 = 210dp wide.
        if (widthPixels > heightPixels) {
            //横屏
            //判断宽高
            width = width > heightPixels ? heightPixels : width;
            RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(width - titleHeight, width - titleHeight - DisplayUtil.dp2px(getContext(), 10));
            contentLayoutParams.bottomMargin = -1 * titleHeight;
            contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentLayout.setLayoutParams(contentLayoutParams);

            //调整子布局预留空间
            LogUtil.info("DiscountDialog", "width->" + width);
            LogUtil.info("DiscountDialog", "th->" + titleHeight);
            int spaceLeftAndRight = DisplayUtil.dp2px(getContext(), 70);
            RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(width - spaceLeftAndRight * 2, titleHeight);
            // The title sits above the content, and this negative margin pulls its lower edge 34dp
            // down over the content's top.
            titleLayoutParams.bottomMargin = DisplayUtil.dp2px(getContext(), -34);
            titleLayoutParams.topMargin = DisplayUtil.dp2px(getContext(), 10);
            titleLayoutParams.addRule(RelativeLayout.ABOVE, contentId);
            titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleImageView.setLayoutParams(titleLayoutParams);

            int closeWH = DisplayUtil.dp2px(getContext(), 40);
            RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(closeWH, closeWH);
            // A 40dp square placed 10dp to the right of the title and 18dp down from the top.
            closeLayoutParams.addRule(RelativeLayout.RIGHT_OF, titleId);
            closeLayoutParams.leftMargin = DisplayUtil.dp2px(getContext(), 10);
            closeLayoutParams.topMargin = DisplayUtil.dp2px(getContext(), 18);
            closeImageView.setLayoutParams(closeLayoutParams);
        } else {
            int defaultSpaceLeftAndRight = DisplayUtil.dp2px(getContext(), 30);
            // In portrait, width (350dp) is used as the content height, and the content spans the
            // screen less 30dp on each side.
            RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
            contentLayoutParams.rightMargin = defaultSpaceLeftAndRight;
            contentLayoutParams.leftMargin = defaultSpaceLeftAndRight;
            contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentLayout.setLayoutParams(contentLayoutParams);

            //调整子布局预留空间
            int spaceLeftAndRight = DisplayUtil.dp2px(getContext(), 70);
            RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
            titleLayoutParams.rightMargin = spaceLeftAndRight;
            titleLayoutParams.leftMargin = spaceLeftAndRight;
            // The title spans the width less 70dp on each side and overlaps the top of the content
            // by 22dp.
            titleLayoutParams.bottomMargin = DisplayUtil.dp2px(getContext(), -22);
            titleLayoutParams.addRule(RelativeLayout.ABOVE, contentId);
            titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleImageView.setLayoutParams(titleLayoutParams);
        }
        // Must run before setContentView, because Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(relativeLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The dim flag is cleared and the dim amount set to 0, so the screen behind stays at full
        // brightness. The transparent, full-size window leaves all placement to the card's own
        // layout.
        Window win = getWindow();
        if (win != null) {
            //背景不变暗
            win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            //去掉填充
            win.getDecorView().setPadding(0, 0, 0, 0);

            //设置窗口透明
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //设置宽高
            win.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            //取消背景阴影
            win.setDimAmount(0f);
        }
    }

    /**
     * Default style: a wrap-content window centred on screen that shows the dialog_payresult
     * layout. Views are found by name and skipped if absent. kftxt is the exception: it comes from
     * the library's compiled R id instead of a name lookup.
     */
    private void setupStyleDefault(Context context, int price, String desc) {
        String packname = context.getPackageName();
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        win.setGravity(Gravity.CENTER);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);

        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(context.getResources().getIdentifier("dialog_payresult", "layout",
                context.getPackageName()), null);
        TextView kftxt = (TextView) layout.findViewById(R.id.txt_kfdh);
        kftxt.setText("客服电话：400-0000000");

        setContentView(layout);

        // "translucent" is a color resource looked up by name and used as the window background.
        int transId = context.getResources().getIdentifier("translucent", "color", packname);
        this.getWindow().setBackgroundDrawableResource(transId);
        if (price > 0) {
            DecimalFormat df = new DecimalFormat("0.00");
            TextView priceTextView = (TextView) findViewById(context.getResources().getIdentifier("txt_price", "id",
                    context.getPackageName()));
            if (priceTextView != null) {
                priceTextView.setText(df.format(price / 100.0) + "元");
            }
        }
        if (desc.length() > 0) {
            TextView descTextView = (TextView) findViewById(context.getResources().getIdentifier("txt_desc", "id",
                    context.getPackageName()));
            if (descTextView != null) {
                descTextView.setHorizontallyScrolling(true);
                descTextView.setMarqueeRepeatLimit(-1);
                descTextView.setClickable(true);
                descTextView.setFocusableInTouchMode(true);
                descTextView.requestFocus();
                descTextView.setText(desc);
            }
        }

        //优惠提示
        youhuiTextView = (TextView) findViewById(context.getResources().getIdentifier("txt_youhui", "id", context.getPackageName()));
        youhuiImageView = (ImageView) findViewById(context.getResources().getIdentifier("iv_youhui", "id", context.getPackageName()));

        //取消按钮
        ImageView cancelBtn = (ImageView) findViewById(context.getResources().getIdentifier("wb_btn_cancel", "id",
                context.getPackageName()));

        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        //支付一代码区域
        this.aisleOneView = findViewById(context.getResources().getIdentifier("btnWx", "id", context.getPackageName()));
        if (aisleOneView != null) {
            aisleOneView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (wxClickListener != null) {
                        wxClickListener.onClick(v);
                    }
                }
            });
        }
        // Both channel buttons start hidden here; setWxClickListener and setAliClickListener show
        // them once given a listener. In V1 and V2 the buttons stay visible unless a setter
        // receives null.
        aisleOneView.setVisibility(View.GONE);

        this.aisleTwoView = findViewById(context.getResources().getIdentifier("btnZfb", "id", context.getPackageName()));
        if (aisleTwoView != null) {
            aisleTwoView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (aliClickListener != null) {
                        aliClickListener.onClick(v);
                    }
                }
            });
        }
        aisleTwoView.setVisibility(View.GONE);

        // The only place titleView is assigned.
        this.titleView = (TextView) findViewById(context.getResources().getIdentifier("title", "id", context.getPackageName()));
    }

    /**
     * V2 style: tapping a channel moves the selection highlight and sets selectedWxPay, and the
     * confirm button then calls the listener of the selected channel. The window is full screen
     * with the backdrop dimmed by half.
     */
    private void setupStyleV2(final Context context, int price, String desc, int layoutId) {
        //适配布局 --start
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(layoutId, null);

        contentLayout = (LinearLayout) relativeLayout.findViewById(getContext().getResources().getIdentifier("pay_style_v2_content", "id", getContext().getPackageName()));
        nameTextView = (TextView) relativeLayout.findViewById(getContext().getResources().getIdentifier("pay_style_v2_des_name",
                "id", getContext().getPackageName()));
        priceTextView = (TextView) relativeLayout.findViewById(getContext().getResources().getIdentifier("pay_style_v2_des_price", "id", getContext().getPackageName()));
        this.aisleOneView = relativeLayout.findViewById(getContext().getResources().getIdentifier("pay_style_v2_btn_wx", "id", getContext().getPackageName()));
        this.aisleTwoView = relativeLayout.findViewById(getContext().getResources().getIdentifier("pay_style_v2_btn_ali", "id", getContext().getPackageName()));
        closeImageView = (ImageView) relativeLayout.findViewById(getContext().getResources().getIdentifier("pay_style_v2_close", "id", getContext().getPackageName()));
        confirmImageView = (ImageView) relativeLayout.findViewById(getContext().getResources().getIdentifier("pay_style_v2_pay_confirm", "id", getContext().getPackageName()));
        // Two drawables that are swapped between the rows to mark the selection; both must exist
        // under these names.
        final int selectedId = getContext().getResources().getIdentifier("pay_style_v2_shape_selected_bg", "drawable", getContext().getPackageName());
        final int noselectId = getContext().getResources().getIdentifier("pay_style_v2_shape_no_select_bg", "drawable", getContext().getPackageName());

        // These are the ids of aisleOneView and aisleTwoView, so wxLayout and aliLayout are those
        // same views.
        final int wxLayoutId = getContext().getResources().getIdentifier("pay_style_v2_btn_wx", "id", getContext().getPackageName());
        final int aliLayoutId = getContext().getResources().getIdentifier("pay_style_v2_btn_ali", "id", getContext().getPackageName());
        final LinearLayout wxLayout = (LinearLayout) relativeLayout.findViewById(wxLayoutId);
        final LinearLayout aliLayout = (LinearLayout) relativeLayout.findViewById(aliLayoutId);
        //根据支付方式顺序设置上下
        if (payFirst == 0) {
            selectedWxPay = true;
            wxLayout.setBackgroundResource(selectedId);
            aliLayout.setBackgroundResource(noselectId);
        } else if (payFirst == 1) {
            selectedWxPay = false;
            aliLayout.setBackgroundResource(selectedId);
            wxLayout.setBackgroundResource(noselectId);
        }

        //价格价格计费点
        if (price > 0) {
            DecimalFormat df = new DecimalFormat("0.00");
            if (priceTextView != null) {
                // A price of 1234 shows as "¥ 12.34". A price of 0 or below leaves the layout's
                // text in place.
                String realPriceStr = df.format(price / 100.0);
                priceTextView.setText("¥ " + realPriceStr);
            }
        }
        //描述
        if (!TextUtils.isEmpty(desc)) {
            if (nameTextView != null) {
                nameTextView.setText(desc);
                //以下设置是为了让textView动起来
                nameTextView.setHorizontallyScrolling(true);
                nameTextView.setMarqueeRepeatLimit(-1);
                nameTextView.setClickable(true);
                nameTextView.setFocusableInTouchMode(true);
                nameTextView.requestFocus();
                nameTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        nameTextView.setClickable(true);
                        nameTextView.setFocusableInTouchMode(true);
                        nameTextView.requestFocus();
                    }
                });
            }
        }
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        aisleOneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedWxPay = true;
                wxLayout.setBackgroundResource(selectedId);
                aliLayout.setBackgroundResource(noselectId);
            }
        });
        aisleTwoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedWxPay = false;
                aliLayout.setBackgroundResource(selectedId);
                wxLayout.setBackgroundResource(noselectId);
            }
        });

        // If the selected channel has no listener, the tap does nothing. This also covers a
        // channel hidden by passing null to its setter, because hiding a button does not change
        // selectedWxPay.
        confirmImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.debug("pay-manager", "payConfirm selectedWxPay:" + selectedWxPay);
                if (selectedWxPay) {
                    if (wxClickListener == null) {
                        return;
                    } else {
                        wxClickListener.onClick(v);
                    }
                } else {
                    if (aliClickListener == null) {
                        return;
                    } else {
                        aliClickListener.onClick(v);
                    }
                }
            }
        });

        //动态适配布局--start
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        int titleHeight = DisplayUtil.dp2px(getContext(), 60);
        LogUtil.debug("pay-manager", "width=" + DisplayUtil.dp2px(getContext(), 350) + "  heightPixels=" + heightPixels + "  widthPixels=" + widthPixels + " th=" + titleHeight);
        // Landscape only: both channel labels drop to 12sp, and the content box becomes a centred
        // 320dp-wide, wrap-content box. Portrait keeps the sizes from the XML.
        if (widthPixels > heightPixels) {

            TextView wxTextView = (TextView) relativeLayout.findViewById(getContext().getResources().getIdentifier("pay_style_v2_tv_wx",
                    "id", getContext().getPackageName()));
            TextView aliTextView = (TextView) relativeLayout.findViewById(getContext().getResources().getIdentifier("pay_style_v2_tv_ali",
                    "id", getContext().getPackageName()));
            if (wxTextView != null && aliTextView != null) {
                wxTextView.setTextSize(12);
                aliTextView.setTextSize(12);
                LogUtil.debug("pay-manager", "改变字体大小");
            }

            int heightIn6 = (int) (heightPixels * 0.7);
            int minHeightIn6 = DisplayUtil.dp2px(getContext(), 280);
            heightIn6 = heightIn6 < minHeightIn6 ? minHeightIn6 : heightIn6;
            int newWidth = DisplayUtil.dp2px(getContext(), 320);
            LogUtil.debug("pay-manager", "横屏 newWidth=" + newWidth + "  height=" + heightIn6);
            RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams
                    (newWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentLayout.setLayoutParams(contentLayoutParams);

        }
        // Placed before setContentView for the same reason as in V1.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(relativeLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        //全屏
        Window win = getWindow();
        // Unlike V1, this style hides the status bar and dims the screen behind the transparent
        // card at half strength.
        if (win != null) {
            // 设置全屏，背景变暗
            win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            //去掉填充
            win.getDecorView().setPadding(0, 0, 0, 0);

            //设置窗口透明
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //设置宽高
            win.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            //背景阴影
            win.setDimAmount(0.5f);
        }
    }

    /**
     * getIdentifier returns 0 for a missing name, so the V2 layout is used when present, then V1,
     * then the default. payFirst is read first because the V1 and V2 setups depend on it.
     */
    void setup(Context context, int price, String desc) {
        int layoutStyle = getContext().getResources().getIdentifier("pay_style_layout1", "layout", getContext().getPackageName());
        int layoutStyleV2 = getContext().getResources().getIdentifier("pay_style_v2_layout", "layout", getContext().getPackageName());
        // Falls back to 0 when no value has been saved.
        payFirst = SPUtil.getInt("prefix_payfirst", "payFirst", 0);
        LogUtil.info("pay-manager", "payFirst:" + payFirst + " price:" + price +
                " layoutStyleV1:" + layoutStyle +
                " layoutStyleV2:" + layoutStyleV2
        );
        if (layoutStyleV2 > 0) {
            setupStyleV2(context, price, desc, layoutStyleV2);
        } else if (layoutStyle > 0) {
            setupStyleV1(context, price, desc, layoutStyle);
        } else {
            setupStyleDefault(context, price, desc);
        }
    }

    /**
     * Shows the bonus as a whole percent, truncated: 0.15 gives "15%". Values of 0 or below leave
     * the hint hidden. It uses views that only setupStyleDefault looks up, so the V1 and V2 styles
     * show no hint.
     */
    public void setGiftHint(float giftHintPercent) {
        // The hint is only ever shown, never hidden, so a later call with 0 leaves an earlier hint
        // visible.
        if (giftHintPercent > 0 && youhuiTextView != null && youhuiImageView != null) {
            youhuiTextView.setText("微信,支付宝多送" + (int) (giftHintPercent * 100) + "%");
            youhuiTextView.setVisibility(View.VISIBLE);
            youhuiImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置微信按钮事件
     */
    public void setWxClickListener(View.OnClickListener listener) {
        // Visibility follows the listener: null hides the button and clears the handler, and any
        // other value shows it. setup must already have assigned aisleOneView, because it is
        // dereferenced here.
        this.aisleOneView.setVisibility(listener != null ? View.VISIBLE : View.GONE);

        this.wxClickListener = listener;
    }

    /**
     * 设置支付宝按钮事件
     */
    public void setAliClickListener(View.OnClickListener listener) {
        // Same rule as setWxClickListener, applied to aisle two.
        this.aisleTwoView.setVisibility(listener != null ? View.VISIBLE : View.GONE);

        this.aliClickListener = listener;
    }

    /**
     * Does not call the Dialog version, so the window title is never set; the text goes only to
     * titleView. title must not be null, and an empty title leaves the old text in place.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (title.length() > 0) {
            if (this.titleView != null) {
                this.titleView.setText(title);
            }
        }
    }

}
