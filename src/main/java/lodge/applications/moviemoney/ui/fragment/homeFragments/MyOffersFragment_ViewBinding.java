/*
 * Connects the three clickable views in MyOffersFragment's layout to the fragment's click methods.
 * Each view is looked up as required, kept in a field, and given a debouncing listener that calls
 * the matching method on the target fragment.
 */
package lodge.applications.moviemoney.ui.fragment.homeFragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lodge.applications.moviemoney.R;

public class MyOffersFragment_ViewBinding implements Unbinder {
  private MyOffersFragment target;

  private View downloadScreenStashView;

  private View takeSurveysView;

  private View completeOffersView;

  public MyOffersFragment_ViewBinding(final MyOffersFragment target, final View source) {
    this.target = target;

    View view;
    // The description names the bound method in the error Butter Knife raises if this id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.download_screen_stash_button, "method 'onDownloadScreenStashClicked'");
    downloadScreenStashView = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap
    // calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View clickedView) {
        target.onDownloadScreenStashClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.take_surveys_text, "method 'onTakeSurveysClicked'");
    takeSurveysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View clickedView) {
        target.onTakeSurveysClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.complete_offers_text, "method 'onCompleteOffersClicked'");
    completeOffersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View clickedView) {
        target.onCompleteOffersClicked();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
