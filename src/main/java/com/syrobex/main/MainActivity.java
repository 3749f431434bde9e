/*
 * Shows the books as a horizontal cover flow and offers per-book actions from a long-press popup.
 * On every resume a new CoverViewGroupAdapter reads all BookItemModel rows and builds
 * CustomViewGroup covers. Each cover's title carries its book as a tag, and both the title tap and
 * the long-press popup read that tag to act on the right book. After creation, checkUpdateContent
 * compares the stored version code with the installed one and shows a notice once after an
 * upgrade. Back presses show an interstitial unless Util.isNonAd reports the ad-free state.
 */
package com.syrobex.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import com.androidquery.AQuery;
import com.syrobex.main.base.BaseDrawerActivity;
import com.syrobex.main.list.BooksListPagerAdapter;
import com.syrobex.main.model.BookItemModel;
import com.syrobex.main.model.UserHistoryModel;
import com.syrobex.main.utils.ImageHelper;
import com.syrobex.main.utils.L;
import com.syrobex.main.utils.MakePopupWindow;
import com.syrobex.main.utils.PopupClickCallback;
import com.syrobex.main.utils.PrefList;
import com.syrobex.main.utils.Preferences;
import com.syrobex.main.utils.Util;

import java.util.List;

import net.nend.android.NendAdInterstitial;

public class MainActivity extends BaseDrawerActivity {

  /**
   * Holds this activity itself. It is set in onCreate and handed to the layout helper, the update
   * dialog and each cover adapter.
   */
  private Context context;

  private ViewPager mViewPager;
  public BooksListPagerAdapter mPagerAdapter;
  private PagerTabStrip strip;
  private FragmentManager fm;
  private FancyCoverFlow fancyCoverFlow;
  private CoverViewGroupAdapter cover_adapter;

  /**
   * Listener for the update dialog's OK button; it adds no action of its own beyond the button's
   * normal dismissal of the dialog.
   */
  DialogInterface.OnClickListener mUpdatecontentButtonListener =
      new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {}
      };

  /* **********************************************
  ********* Activity Override Method  *************
  ********************************************** */

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    context = this;

    // Installs the layout through BaseDrawerActivity. onResume looks up R.id.fancyCoverFlow in it,
    // so this has to run first.
    setLayout(R.layout.activity_main, context);

    // Loads the interstitial that onBackPressed later shows through showFinishAd.
    NendAdInterstitial.loadAd(getApplicationContext(), "YOUR_NEND_API_KEY", 0);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {

    super.onPostCreate(savedInstanceState);

    new Preferences(this);

    /*
     * Alertで更新報知
     */
    checkUpdateContent();
  }

  /**
   * Shows the update notice once per upgrade. The stored code is kept as a string and defaults to
   * "0", so a fresh install (0 < installed code) also sees it. Example: stored "5", installed 6
   * gives the dialog, NEWMARK set to "true" and "6" stored, so the next launch skips it. If
   * getVersionCode falls back to 0, nothing is shown. A stored value that isn't a decimal integer
   * makes parseInt throw NumberFormatException.
   */
  public void checkUpdateContent() {
    Preferences pref = new Preferences(this.getApplicationContext());
    int pref_versioncode = Integer.parseInt(pref.load(PrefList.APP_VERSIONCODE, "0"));
    int current_versioncode = getVersionCode(this.getApplicationContext());
    if (pref_versioncode < current_versioncode) {
      showUpdateCntentDialog(context);
      pref.save(PrefList.NEWMARK, "true");
      pref.save(PrefList.APP_VERSIONCODE, Integer.toString(current_versioncode));
    }
  }

  /**
   * Builds a title-and-message dialog from string resources with a single OK button.
   */
  private void showUpdateCntentDialog(Context context) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(getString(R.string.update_content_title));
    builder.setMessage(getString(R.string.update_content_body));
    builder.setPositiveButton("OK", mUpdatecontentButtonListener);
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // A new adapter is built on every resume, so books added, edited, bookmarked or deleted on
    // other screens are re-read from BookItemModel.getAll() when the user comes back here.
    cover_adapter = new CoverViewGroupAdapter(context);

    fancyCoverFlow = (FancyCoverFlow) this.findViewById(R.id.fancyCoverFlow);

    fancyCoverFlow.setReflectionEnabled(false);
    fancyCoverFlow.setAdapter(cover_adapter);

    cover_adapter.notifyDataSetChanged();

    // Ad Space
    FrameLayout layout = (FrameLayout) findViewById(R.id.layout_marquee);
  }

  @Override
  public void onPause() {

    super.onPause();
  }

  @Override
  public void onBackPressed() {

    // When ads are on, Back shows the finish interstitial instead of calling super, so this path
    // does not close the activity itself.
    if (!Util.isNonAd(context)) {
      NendAdInterstitial.showFinishAd(this);
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Click handler for views wired in the layout; it delegates to BaseDrawerActivity with this
   * activity as context.
   */
  public void onClickEvent(View v) {

    // base activity
    super.onClickEvent(v, context);
  }

  /**
   * Reads the installed versionCode from PackageManager. If the app's own package is not found,
   * the stack trace is printed and 0 is returned, which checkUpdateContent never treats as an
   * upgrade.
   */
  public static int getVersionCode(Context context) {
    PackageManager pm = context.getPackageManager();
    int versionCode = 0;
    try {
      PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
      versionCode = packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionCode;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is
    // present.
    getMenuInflater().inflate(R.menu.main, menu);

    return true;
  }

  /**
   * Feeds the cover flow from a list taken once, when the adapter is built. Positions index
   * straight into that list, and the list is not re-read until onResume builds a new adapter.
   */
  static class CoverViewGroupAdapter extends FancyCoverFlowAdapter {
    Context context;
    /**
     * The last group this adapter created; each new cover overwrites it.
     */
    CustomViewGroup customViewGroup;
    List<BookItemModel> book_items;
    AQuery aq;

    public CoverViewGroupAdapter(Context context) {
      this.context = context;
      this.book_items = BookItemModel.getAll();
      aq = new AQuery(context);
    }

    @Override
    public BookItemModel getItem(int i) {
      return this.book_items.get(i);
    }

    @Override
    public long getItemId(int i) {
      // The position is used directly as the id.
      return i;
    }

    @Override
    public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
      final BookItemModel item = this.getItem(i);
      // Only a newly built group gets its size and long-press listener, so each group holds one
      // listener however often it is reused. Everything tied to a particular book is bound below,
      // for new and reused groups alike.
      if (reuseableView == null) {
        customViewGroup = new CustomViewGroup(viewGroup.getContext(), item);
        // Each cover takes 400 px by 1200 px in the flow, which is wider than the 380 px image
        // inside it.
        customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(400, 1200));
        reuseableView = customViewGroup;
        ((CustomViewGroup) reuseableView)
            .getTitleView()
            .setOnLongClickListener(
                new View.OnLongClickListener() {
                  public boolean onLongClick(final View v) {
                    // The book of the title's tag, not the one the group was built for, since a
                    // reused group is rebound to another book.
                    final BookItemModel item = (BookItemModel) v.getTag();

                    // The popup layout follows the bookmark flag: fav_code 1 picks the unbookmark
                    // layout, and any other value picks the plain one.
                    int layout = R.layout.longtap_main_popup;
                    if (item.fav_code == 1) {
                      layout = R.layout.longtap_main_popup_unbookmark;
                    }
                    MakePopupWindow popup =
                        new MakePopupWindow(
                            layout,
                            context,
                            new PopupClickCallback() {

                              @Override
                              public void callback(int viewId) {

                                L.d("TAG", "longclick call");
                                // viewId is the id of the popup entry that was tapped; an id with
                                // no matching case does nothing.
                                switch (viewId) {
                                  case R.id.bookmark:
                                    Util.util_gaSendEvent(
                                        context, "UI_ACTION", "logntap_popup bookmark", item.title);
                                    // Sets and saves the flag the popup reads, so the next long
                                    // press offers unbookmark. The history entry is written with
                                    // code 3.
                                    item.fav_code = 1;
                                    item.save();
                                    UserHistoryModel.setBookHistory(3, item);
                                    Toast.makeText(
                                            context,
                                            item.title
                                                + "\n"
                                                + context.getString(
                                                    R.string.bookslist_bookmark_add),
                                            Toast.LENGTH_SHORT)
                                        .show();
                                    break;
                                  case R.id.unbookmark:
                                    Util.util_gaSendEvent(
                                        context,
                                        "UI_ACTION",
                                        "logntap_popup unbookmark",
                                        item.title);
                                    // Clears the flag and saves it; unlike bookmarking, this
                                    // writes no history entry.
                                    item.fav_code = 0;
                                    item.save();
                                    Toast.makeText(
                                            context,
                                            item.title
                                                + "\n"
                                                + context.getString(
                                                    R.string.bookslist_bookmark_remove),
                                            Toast.LENGTH_SHORT)
                                        .show();
                                    break;
                                  case R.id.browser:

                                    Util.util_gaSendEvent(
                                        context, "UI_ACTION", "logntap_popup browser", item.title);
                                    // Starts a web search through the WEB_SEARCH action, passing
                                    // the title as its "query" extra.
                                    Intent search = new Intent("android.intent.action.WEB_SEARCH");
                                    search.putExtra("query", item.title);
                                    context.startActivity(search);
                                    item.save();
                                    break;
                                  case R.id.edit:
                                    Util.util_gaSendEvent(
                                        context, "UI_ACTION", "logntap_popup edit", item.title);
                                    Intent intent_edit =
                                        new Intent(context, BookItemDetailEditActivity.class);
                                    // The edit screen receives the book's id under "book_id", the
                                    // same key the title tap uses for the detail screen.
                                    intent_edit.putExtra("book_id", item.getId());
                                    context.startActivity(intent_edit);
                                    break;

                                  case R.id.share_review:
                                    Util.util_gaSendEvent(
                                        context, "UI_ACTION", "longtap_popup", "share");
                                    // The share counter is raised before the send, so it also
                                    // counts sends that fail below.
                                    Util.savePrefIncrementCount(context, PrefList.BOOK_SHARE_COUNT);
                                    try {
                                      // A plain ACTION_SEND with no chooser; if no app accepts it,
                                      // startActivity throws and the catch only logs. The text is
                                      // the review followed directly by QT, the title in 『』 and
                                      // #syrobex. For example, review "Good." and title "Dune"
                                      // give "Good.QT 『Dune』 #syrobex".
                                      Intent intent = new Intent();
                                      intent.setAction(Intent.ACTION_SEND);
                                      intent.setType("text/plain");
                                      intent.putExtra(
                                          Intent.EXTRA_TEXT,
                                          item.review + "QT " + "『" + item.title + "』" + " #syrobex");
                                      context.startActivity(intent);
                                    } catch (Exception e) {
                                      L.d("mabuli popup", "click share Error" + item.title);
                                      e.printStackTrace();
                                    }
                                    break;
                                  case R.id.delete:
                                    Util.util_gaSendEvent(
                                        context, "UI_ACTION", "logntap_popup delete", item.title);
                                    // 履歴
                                    UserHistoryModel.setBookHistory(2, item);
                                    // The history entry (code 2) is written from the item before
                                    // it is deleted. Util.minusBookCount then lowers the stored
                                    // book count.
                                    item.delete();
                                    Util.minusBookCount(context);
                                    Toast.makeText(
                                            context,
                                            item.title
                                                + " "
                                                + context.getString(
                                                    R.string.bookslist_longtap_delete),
                                            Toast.LENGTH_SHORT)
                                        .show();
                                    ((Activity) context).finish();
                                    // This activity finishes and a fresh MainActivity starts,
                                    // rebuilding the cover flow without the deleted book. The
                                    // context here is the activity that onResume passed in, which
                                    // is why the Activity cast above holds.
                                    Intent intent_restart = new Intent(context, MainActivity.class);
                                    context.startActivity(intent_restart);
                                    break;
                                  case R.id.buy:
                                    Util.util_gaSendEvent(
                                        context, "UI_ACTION", "logntap_popup buy", item.title);
                                    // Opens the book's affiliateUrl in whichever app handles
                                    // ACTION_VIEW for that URI.
                                    Uri uri = Uri.parse(item.affiliateUrl);
                                    Intent uri_intent = new Intent(Intent.ACTION_VIEW, uri);
                                    context.startActivity(uri_intent);
                                    item.save();
                                    break;
                                }
                              }
                            });
                    popup.showPopup(v);

                    return true;
                  }
                });
      }

      // AQuery
      if (item.ImageUrl.equals("") && item.isCamera == 0) { // NoUrl Path
        ((CustomViewGroup) reuseableView)
            .getImageView()
            .setImageResource(R.drawable.sample_book);
      } else if (item.isCamera == 1) { // Camera Path
        ((CustomViewGroup) reuseableView).getImageView().getWidth();
        ((CustomViewGroup) reuseableView)
            .getImageView()
            .setImageBitmap(ImageHelper.decodeSampledBitmapFromFile(item.ImagePath, 300, 300));
      } else {
        // Reached when isCamera is not 1 and ImageUrl is non-empty; AQuery then loads the URL into
        // the cover's ImageView. The branches above show sample_book for an empty URL with
        // isCamera 0, and for isCamera 1 decode ImagePath sampled toward 300×300, even when a URL
        // is set.
        aq.id(((CustomViewGroup) reuseableView).getImageView()).image(item.ImageUrl);
      }

      ((CustomViewGroup) reuseableView).getTitleView().setText(item.title);
      ((CustomViewGroup) reuseableView).getTitleView().setTag(item);
      ((CustomViewGroup) reuseableView)
          .getSizeView()
          .setText("[ " + BookItemModel.tranceSizeToString(item.size, context) + " ]");

      // Image, title, the title's book and size are set on every call, including for reused
      // views, so a recycled cover shows and opens the current position's book.
      return reuseableView;
    }

    @Override
    public int getCount() {
      // Counts the list taken at build time, so books added later appear only after onResume makes
      // a new adapter.
      return this.book_items.size();
    }
  }

  /**
   * One cover: a 380×500 px image above a two-line title and a size line. Tapping the title opens
   * the detail screen for the book in the title's tag.
   */
  static class CustomViewGroup extends LinearLayout {
    private ImageView imageView;
    private TextView titleView;
    private TextView sizeView;

    private CustomViewGroup(final Context context, final BookItemModel item) {
      super(context);

      this.setOrientation(LinearLayout.VERTICAL);
      this.setWeightSum(2);
      this.imageView = new ImageView(context);
      this.titleView = new TextView(context);
      this.sizeView = new TextView(context);

      // The image is fixed at 380×500 px, while the title and the size line share a single
      // FILL_PARENT params object.
      LinearLayout.LayoutParams imagelayoutParams =
          new LinearLayout.LayoutParams(380, 500);
      LinearLayout.LayoutParams titlelayoutParams =
          new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

      this.imageView.setLayoutParams(imagelayoutParams);
      this.titleView.setLayoutParams(titlelayoutParams);
      this.sizeView.setLayoutParams(titlelayoutParams);

      this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

      imageView.setAdjustViewBounds(true);

      // Reads the tag that getCoverFlowItem sets on every bind, so a reused cover opens the book
      // it currently shows. The id goes to the detail screen as "book_id".
      titleView.setOnClickListener(
          new OnClickListener() {
            public void onClick(View view) {
              Intent i = new Intent(view.getContext(), BookItemDetailActivity.class);
              i.putExtra("book_id", ((BookItemModel) view.getTag()).getId());
              view.getContext().startActivity(i);
            }
          });

      // Placeholder text until the adapter sets the bracketed size string.
      sizeView.setText("NONE");

      // The title is fixed at two lines, so its height doesn't change with the title's length.
      this.titleView.setLines(2);
      this.titleView.setBackgroundResource(R.drawable.text_selector);
      this.titleView.setPadding(10, 10, 10, 20);
      // The views are added top to bottom in the vertical layout: image, title, then size. These
      // are the three views the adapter reaches through the getters.
      this.addView(this.imageView);
      this.addView(this.titleView);
      this.addView(this.sizeView);
    }

    private ImageView getImageView() {
      return imageView;
    }

    private TextView getTitleView() {
      return titleView;
    }

    private TextView getSizeView() {
      return sizeView;
    }
  }
}
