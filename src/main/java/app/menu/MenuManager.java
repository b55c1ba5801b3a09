/*
 * Keeps menu item state that must outlive a menu instance. It stores the connect item's enabled
 * flag and title, per-item visibility and a whitelist of allowed ids, and applies them to the
 * current menu when one is set. subscribe returns an observable for a set of action ids. Each
 * subscriber's emitter is queued under a fresh token by PendingRemoval and removed again when the
 * stream ends. applyVisibility applies the whitelist first and the per-item overrides second, so
 * the overrides win.
 */
package app.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;

import com.mirerio.afrmobile.R;

import io.reactivex.ObservableEmitter;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import io.reactivex.internal.operators.observable.ObservableDoFinally;

public final class MenuManager {
  /**
   * While this is null the setters only record values, and applyVisibility does nothing.
   */
  public Menu menu;
  public final Context context;
  public final PublishSubject<MenuState> stateSubject = PublishSubject.create();
  /**
   * Maps each action id to a queue of emitter and token pairs. ConcurrentLinkedQueue lets
   * PendingRemoval remove pairs while iterating over them.
   */
  public final SparseArray<Queue<Pair<ObservableEmitter<Integer>, String>>> pendingByAction = new SparseArray<>();
  /**
   * newToken rejects any candidate that is already in this list.
   */
  public final ArrayList usedTokens = new ArrayList<>(20);
  /**
   * Null means no whitelist. An empty array hides every item that has no override.
   */
  public int[] allowedIds;
  public final SparseBooleanArray visibilityById = new SparseBooleanArray();
  public final SparseBooleanArray enabledById = new SparseBooleanArray();
  public final SparseArray<String> titlesById = new SparseArray<>();
  public final SparseArray<Drawable> iconsById = new SparseArray<>();

  public MenuManager(Context context) {
    this.context = context;
  }

  /**
   * Nothing is queued until the result is subscribed. ObservableDoFinally runs the removal on
   * completion, error or dispose.
   */
  public final ObservableDoFinally<Integer> subscribe(int... actionIds) {
    for (int actionId : actionIds) {
      SparseArray<Queue<Pair<ObservableEmitter<Integer>, String>>> pending = pendingByAction;
      // Queues are made here, and made again on subscription if a dispose has dropped one since.
      if (pending.get(actionId) == null) {
        pending.put(actionId, new ConcurrentLinkedQueue<>());
      }
    }

    String token = newToken();
    PendingRemoval onSubscribe = new PendingRemoval(this, actionIds, token);
    ObservableCreate<Integer> source = new ObservableCreate<>(onSubscribe);
    // Uses the same ids and token as onSubscribe, so this removes exactly the pairs that the
    // subscription added.
    PendingRemoval onDispose = new PendingRemoval(this, actionIds, token);
    return new ObservableDoFinally<>(source, onDispose);
  }

  public final void setActionEnabled(boolean enabled) {
    // Stored first, so the value is reapplied when a menu is attached later.
    enabledById.put(R.id.action_connect, enabled);
    Menu currentMenu = menu;
    if (currentMenu != null) {
      MenuItem item = currentMenu.findItem(R.id.action_connect);
      if (item != null) {
        item.setEnabled(enabled);
      }
    }
  }

  public final void setActionTitle(int titleRes) {
    String title;
    try {
      title = context.getString(titleRes);
    } catch (Resources.NotFoundException e) {
      // An unknown resource id leaves the stored and shown titles unchanged.
      return;
    }

    titlesById.put(R.id.action_connect, title);
    Menu currentMenu = menu;
    if (currentMenu != null) {
      MenuItem item = currentMenu.findItem(R.id.action_connect);
      if (item != null) {
        item.setTitle(title);
      }
    }
  }

  public final void applyVisibility() {
    if (menu == null) {
      return;
    }

    // Only the allowed ids stay visible when a whitelist is set.
    if (allowedIds != null) {
      // For example, with allowedIds {A} and items A and B, A is shown and B is hidden.
      for (int index = 0; index < menu.size(); index++) {
        MenuItem item = menu.getItem(index);
        boolean allowed = false;
        for (int allowedId : allowedIds) {
          if (item.getItemId() == allowedId) {
            allowed = true;
            break;
          }
        }

        if (allowed) {
          menu.getItem(index).setVisible(true);
        } else {
          menu.getItem(index).setVisible(false);
        }
      }
    }

    // Explicit per-item visibility overrides are applied afterwards.
    if (menu != null) {
      // Override ids that are not in the menu are skipped, because position stays -1.
      for (int index = 0; index < visibilityById.size(); index++) {
        Menu currentMenu = menu;
        int itemId = visibilityById.keyAt(index);
        int position = -1;
        for (int i = 0; i < currentMenu.size(); i++) {
          if (currentMenu.getItem(i).getItemId() == itemId) {
            position = i;
            break;
          }
        }

        if (position != -1) {
          menu.getItem(position).setVisible(visibilityById.valueAt(index));
        }
      }
    }
  }

  public final String newToken() {
    String token = UUID.randomUUID().toString();
    boolean used = false;
    for (String usedToken : (ArrayList<String>) usedTokens) {
      if (usedToken.equals(token)) {
        used = true;
      }
    }

    // Draws a new UUID recursively until the candidate is not in usedTokens.
    return used ? newToken() : token;
  }

  public final void setUsbVisible(boolean visible) {
    visibilityById.put(R.id.action_usb, visible);
    // Without a menu the value is only stored, and it is applied on a later applyVisibility.
    if (menu != null) {
      applyVisibility();
    }
  }

  public final void clearAllowedIds() {
    // After this, only items with an override set to true stay visible.
    allowedIds = new int[0];
    applyVisibility();
  }
}
