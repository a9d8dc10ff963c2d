package com.dorlavo.game.core.action;

import com.badlogic.gdx.math.Vector2;
import com.dorlavo.game.core.base.IGameObject;

/**
 * Base for queued actions. Subclasses override prepare() and perform() and set completed when
 * done.
 */
public class Action {
	
	public IGameObject gameObject;
	public boolean prepared= false;
	public boolean completed=false;
	public boolean free = true;//for pooling
	public boolean singleton = true;//only one action can exist for object. if false one object can contain multiple instances of action
	
	public static String name="";
	public Action(){
		
	}
	
	
	public Action(IGameObject object){
		gameObject = object;
	}
	
	/**
	 * Re-arms a pooled instance, so prepare() runs again on its next queue tick.
	 */
	public void init(IGameObject object){
		gameObject = object;
		prepared = false;
		completed = false;
	}
	
	public void perform(){
		//set completed when finished
		completed = true;
	}
	
	public boolean isCompleted(){
		return completed;
	}
	


	public static Action start(String action, IGameObject object){
		return ActionQueue.addAction(action, object);
	}
	
	public static void complete(String action, IGameObject object){
		ActionQueue.completeAction(action, object);
	}

	/**
	 * Only marks the action completed. The queue removes it and frees it on its next tick.
	 */
	public void stop() {
		completed = true;
	}

	public void prepare() {
		
	}
	
	
	Vector2 tmpV = new Vector2();
	Vector2 tmpV2 = new Vector2();
		
}
