/*
 * ButterKnife view binding for LoyaltyFragment: the constructor looks up each view by id in the
 * inflated layout, casts it where a type is given and stores it in the fragment's fields. The
 * login button, the apply-for-loyalty text and the validate view get debouncing click listeners
 * that all call target.onViewClicked, so that handler must tell them apart by the view it
 * receives. The binding keeps the target and the three clickable views so that unbind can null the
 * fragment's fields and detach the listeners. unbind works once after construction and throws on a
 * second call.
 */
package com.gs.ui.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gs.R;
import com.gs.components.edit_text.BiEditTextGray;
import com.rilixtech.CountryCodePicker;

public class LoyaltyFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind sets it to null; a null value here is how a second unbind is
   * detected.
   */
  private LoyaltyFragment target;

  /**
   * This field and the two below keep the clickable views only so that unbind can remove their
   * listeners later.
   */
  private View loginButtonView;

  private View applyForLoyaltyView;

  private View validateView;

  public LoyaltyFragment_ViewBinding(final LoyaltyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view has another type, and the
    // quoted description names the field in that error.
    target.etCountryCode = Utils.findRequiredViewAsType(source, R.id.et_country_code, "field 'etCountryCode'", CountryCodePicker.class);
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", BiEditTextGray.class);
    target.FirstView = Utils.findRequiredViewAsType(source, R.id.FirstView, "field 'FirstView'", Group.class);
    target.etOtp = Utils.findRequiredViewAsType(source, R.id.et_otp, "field 'etOtp'", BiEditTextGray.class);
    target.SecondView = Utils.findRequiredViewAsType(source, R.id.SecondView, "field 'SecondView'", LinearLayout.class);
    target.fragContainer = Utils.findRequiredViewAsType(source, R.id.content, "field 'fragContainer'", ConstraintLayout.class);
    target.barcodeHolder = Utils.findRequiredViewAsType(source, R.id.barcodeHolder, "field 'barcodeHolder'", ImageView.class);
    target.totalPoints = Utils.findRequiredViewAsType(source, R.id.totalPoints, "field 'totalPoints'", TextView.class);
    target.barCodeTxt = Utils.findRequiredViewAsType(source, R.id.barCodeTxt, "field 'barCodeTxt'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The lookup and the cast are split because this view backs both a field and a click method;
    // the local view is then reused for the next lookups.
    view = Utils.findRequiredView(source, R.id.loginButton, "field 'loginButton' and method 'onViewClicked'");
    target.loginButton = Utils.castView(view, R.id.loginButton, "field 'loginButton'", Button.class);
    loginButtonView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.applyForLoyalty, "field 'applyForLoyalty' and method 'onViewClicked'");
    target.applyForLoyalty = Utils.castView(view, R.id.applyForLoyalty, "field 'applyForLoyalty'", TextView.class);
    applyForLoyaltyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.containerSec = Utils.findRequiredViewAsType(source, R.id.containerSec, "field 'containerSec'", ConstraintLayout.class);
    // cardContainer, phoneLay and dontHaveCard are bound as plain View with no cast, so any view
    // type with these ids is accepted.
    target.cardContainer = Utils.findRequiredView(source, R.id.cardContainer, "field 'cardContainer'");
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.progressMax = Utils.findRequiredViewAsType(source, R.id.progress_max, "field 'progressMax'", TextView.class);
    target.progressPoint = Utils.findRequiredViewAsType(source, R.id.progress_point, "field 'progressPoint'", TextView.class);
    target.currentPoints = Utils.findRequiredViewAsType(source, R.id.currentPoints, "field 'currentPoints'", TextView.class);
    target.Txtmessage = Utils.findRequiredViewAsType(source, R.id.Txtmessage, "field 'Txtmessage'", TextView.class);
    target.balanceWalletValue = Utils.findRequiredViewAsType(source, R.id.balanceWalletValue, "field 'balanceWalletValue'", TextView.class);
    target.currentGroup = Utils.findRequiredViewAsType(source, R.id.currentGroup, "field 'currentGroup'", Group.class);
    target.progressGroup = Utils.findRequiredViewAsType(source, R.id.progressGroup, "field 'progressGroup'", Group.class);
    target.walletGroup = Utils.findRequiredViewAsType(source, R.id.walletGroup, "field 'walletGroup'", Group.class);
    target.phoneLay = Utils.findRequiredView(source, R.id.phoneLay, "field 'phoneLay'");
    target.dontHaveCard = Utils.findRequiredView(source, R.id.dontHaveCard, "field 'dontHaveCard'");
    target.guideline = Utils.findRequiredViewAsType(source, R.id.guideline, "field 'guideline'", Guideline.class);
    // The validate view has no field in the fragment; only its click is bound, so this binding is
    // the only holder of the view.
    view = Utils.findRequiredView(source, R.id.validate, "method 'onViewClicked'");
    validateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoyaltyFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call fails the check above.
    this.target = null;

    target.etCountryCode = null;
    target.etPhoneNumber = null;
    target.FirstView = null;
    target.etOtp = null;
    target.SecondView = null;
    target.fragContainer = null;
    target.barcodeHolder = null;
    target.totalPoints = null;
    target.barCodeTxt = null;
    target.swipeRefreshLayout = null;
    target.loginButton = null;
    target.applyForLoyalty = null;
    target.containerSec = null;
    target.cardContainer = null;
    target.imageView = null;
    target.progress = null;
    target.progressMax = null;
    target.progressPoint = null;
    target.currentPoints = null;
    target.Txtmessage = null;
    target.balanceWalletValue = null;
    target.currentGroup = null;
    target.progressGroup = null;
    target.walletGroup = null;
    target.phoneLay = null;
    target.dontHaveCard = null;
    target.guideline = null;

    // Removing the listeners drops the anonymous classes that capture the fragment, so the views
    // stop referencing it after unbind.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    applyForLoyaltyView.setOnClickListener(null);
    applyForLoyaltyView = null;
    validateView.setOnClickListener(null);
    validateView = null;
  }
}
