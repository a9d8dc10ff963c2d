/*
 * Creates Action objects from a class simple name by reflection and keeps every instance it has
 * made in one static list for reuse. A request first takes a free pooled instance of that class.
 * Otherwise it tries the core3D package prefix and then the project prefix.
 */
package com.dorlavo.game.core.action;

import java.util.ArrayList;
import java.util.List;

public class ActionPool {
	
	static List<Action> pooledActions = new ArrayList<Action>();
	
	public static String core3DactionsPath = "com.dorlavo.game.core3D.actions.";
	public static String projectActionsPath = "com.dorlavo.game.project.actions.";
	public static ActionPool instance = new ActionPool();
	
	/**
	 * A free pooled entry is reused only when action equals its simple class name.
	 */
	public static Action getAction(String action){
		for(Action a: pooledActions){
			if(a.free){
				// An entry is handed out only while it is free. It is marked busy here, and
				// ActionQueue.update frees it again when the action completes.
				if(a.getClass().getSimpleName().equals(action)){
					a.free = false;
					return a;
				}
			}
		}
		
		Action resAction = actionInstance(core3DactionsPath, action);
		
		if(resAction==null){
			resAction = actionInstance(projectActionsPath, action);
		}
		
		if(resAction!=null){
			pooledActions.add(resAction);
			resAction.free = false;
			return resAction;
		}
		
		return null;
	}
	
	
	
	public static Action actionInstance(String actionPath, String action){
		try {
			// Any failure, such as a missing class, no public no-arg constructor or a class that
			// is not an Action, is swallowed, and the method returns null.
			Class<?> actionClass = Class.forName(actionPath + action);
			return (Action) actionClass.newInstance();
			
		} catch (Exception e) {
		}
		
		
		return null;
		
	}
}
