package com.dorlavo.game.core.action;

import com.dorlavo.game.core.base.IGameObject;
import com.dorlavo.game.core.utils.GameTimer;

import java.util.ArrayList;
import java.util.List;

// add perform abilities to objects, like rotations, moves, physics etc.
public class ActionQueue {

	public static ActionQueue instance = new ActionQueue();
	public static List<Action> actions = new ArrayList<>();
	public static List<Action> actionsToAdd = new ArrayList<>();
	public static List<Action> completedActions = new ArrayList<>();

	/**
	 * The queue advances only when actionTimer elapses, not on every frame.
	 */
	GameTimer actionTimer = new GameTimer(10);

	public static void completeAction(String action, IGameObject object) {
		Action a = findAction(action, object);
		if (a != null) {
			a.stop();
		}

	}

	/**
	 * On each tick an action is prepared once, then performed. Actions added during the tick wait
	 * in actionsToAdd until after the loop, so the list is not changed while it is iterated.
	 */
	public void update() {
		if (actionTimer.elapsed()) {
			for (int i = 0; i < actions.size(); i++) {
				Action a = actions.get(i);
				if (!a.isCompleted()) {
					if (a.prepared==false) {
						a.prepare();
						a.prepared = true;
					}
					a.perform();
				}

				// Checked again after perform(), so an action that finishes now is removed and
				// returned to the pool on the same tick.
				if (a.isCompleted()) {
					completedActions.add(a);
					a.free=true;
				}
			}

			actions.removeAll(completedActions);
			completedActions.clear();

			if (actionsToAdd.isEmpty() == false) {
				actions.addAll(actionsToAdd);
				actionsToAdd.clear();
			}

		}
	}

	/**
	 * A running singleton is returned as is, without init. A completed singleton is re-initialised
	 * and queued again, unless it is still listed. Otherwise an instance comes from the pool.
	 * Returns null if the class cannot be created.
	 */
	public static Action addAction(String action, IGameObject object) {

		Action resAction = findAction(action, object);

		if (resAction != null && resAction.singleton== true) {
			if (resAction.completed == false)
				return resAction;

		}else{
		
			resAction = ActionPool.getAction(action);
		}

		if (resAction == null)
			return resAction;
			
		resAction.init(object);

		if (!actions.contains(resAction) && !actionsToAdd.contains(resAction))
			actionsToAdd.add(resAction);

		return resAction;

	}

	/**
	 * Matches by simple class name and the same object instance. Running actions are searched
	 * before pending ones.
	 */
	public static Action findAction(String action, IGameObject object) {
		// find running action to update it

		for (Action a : actions) {
			if (a.getClass().getSimpleName().equals(action)) {
				if (a.gameObject == object) {
					return a;
				}
			}
		}

		for (Action a : actionsToAdd) {
			if (a.getClass().getSimpleName().equals(action)) {
				if (a.gameObject == object) {
					return a;
				}
			}
		}

		return null;

	}

	public void reset() {
		actions.clear();
		actionsToAdd.clear();
	}

}
