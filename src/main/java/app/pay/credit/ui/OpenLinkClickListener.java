/*
 * On click, opens the link loaded for the key "Link002" with an ACTION_VIEW intent. If the link is
 * empty, the click does nothing.
 */
package app.pay.credit.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.link.LinkLoader;

/**
 * 開啟 Link002 連結 OnClickListener
 *
 */
public class OpenLinkClickListener implements View.OnClickListener {
    /** 目前操作的 Presenter */
    public final CardPaymentPresenter owner;

    /**
     * 建構子
     *
     * @param owner 目前操作的 Presenter
     */
    public OpenLinkClickListener(CardPaymentPresenter owner) {
        this.owner = owner;
    }

    /**
     * 開啟 Link002 連結
     *
     * @param view 目前操作的 View
     */
    @Override
    public void onClick(View view) {
        // The link is loaded twice, once for the empty check and once for parsing, both times with
        // the view's context. Any exception is swallowed, for example startActivity finding no app
        // for the URI, so a click never crashes the screen.
        try {
            if (!TextUtils.isEmpty(LinkLoader.loadLink(
                    owner.view.getContext(), "Link002").link)) {
                Uri uri = Uri.parse(
                    LinkLoader.loadLink(
                        owner.view.getContext(), "Link002").link
                );
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                owner.activity.startActivity(intent);
            }
        } catch (Exception e) {
            // 無法開啟連結時忽略
        }
    }
}
