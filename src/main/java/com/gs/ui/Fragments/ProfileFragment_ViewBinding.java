/*
 * ButterKnife binding for ProfileFragment: the constructor assigns the content container and the
 * RecyclerView found by id to the fragment's fields. unbind nulls them once; calling it again
 * throws IllegalStateException because the target is already cleared.
 */
package com.gs.ui.Fragments;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gs.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    this.target = target;

    target.fragContainer = Utils.findRequiredViewAsType(source, R.id.content, "field 'fragContainer'", ConstraintLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, marking the binding as used.
    this.target = null;

    target.fragContainer = null;
    target.recycler = null;
  }
}
