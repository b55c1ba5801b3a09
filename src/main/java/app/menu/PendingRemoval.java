package app.menu;

import android.util.Pair;
import android.util.SparseArray;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;

import java.util.Collection;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Registers an emitter for the given menu action ids on subscribe and
 * removes it again, together with its token, when run as the dispose action.
 */
public final class PendingRemoval implements ObservableOnSubscribe<Integer>, Action {
  public final MenuManager manager;
  public final int[] actionIds;
  public final String token;

  public PendingRemoval(MenuManager menuManager, int[] actionIds, String token) {
    manager = menuManager;
    this.actionIds = actionIds;
    this.token = token;
  }

  @Override
  public final void subscribe(ObservableEmitter<Integer> emitter) {
    MenuManager menuManager = manager;
    for (int actionId : actionIds) {
      // The queue that MenuManager.subscribe made is gone once another subscriber's dispose left it
      // empty, so a missing one is made again.
      if (menuManager.pendingByAction.get(actionId) == null) {
        menuManager.pendingByAction.put(actionId, new ConcurrentLinkedQueue<>());
      }
      menuManager.pendingByAction.get(actionId).add(new Pair<>(emitter, token));
    }
  }

  @Override
  public final void run() {
    MenuManager menuManager = manager;
    for (int actionId : actionIds) {
      SparseArray<Queue<Pair<ObservableEmitter<Integer>, String>>> pending = menuManager.pendingByAction;
      Collection<Pair<ObservableEmitter<Integer>, String>> queue = pending.get(actionId);
      if (queue != null) {
        for (Pair<ObservableEmitter<Integer>, String> pair : queue) {
          // Only entries carrying this token are removed, so other subscribers on the same action
          // id keep their emitters.
          if (pair.second.equals(token)) {
            queue.remove(pair);
          }
        }
      }

      // Drops the per-action queue once its last subscriber leaves, so a later subscribe creates a
      // fresh queue.
      if (queue != null && queue.isEmpty()) {
        pending.remove(actionId);
      }

      // Runs once per action id, but removing a token that is already gone is harmless.
      menuManager.usedTokens.remove(token);
    }
  }
}
