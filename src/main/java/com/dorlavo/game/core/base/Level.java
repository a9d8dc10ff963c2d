/*
 * A level loads its scene through IGameObjectLoader and then runs the loader's and the game
 * logic's postInit. update() drives the objects registered in Assets and then the game logic.
 * restart() destroys every registered object and loads a scene again.
 */
package com.dorlavo.game.core.base;

import com.dorlavo.game.core.configuration.Config;
import com.dorlavo.game.core.loader.IGameObjectLoader;
import com.dorlavo.game.core.utils.GameTimer;

import java.util.Timer;

public class Level {
	
	private Timer timer;
	public boolean stop = false;
	public IGameLogic gameLogic;
	boolean firstUpdate = true;
	public int levelID;
	
	GameTimer globalUpdate = new GameTimer(10);
	 
	  public Level(IGameLogic gameLogic, int levelID) throws Exception{
		 this.gameLogic = gameLogic;
		 this.levelID = levelID;
	    
	    init(Config.scene);
	}
	  
	  public void init(String sceneUrl) throws Exception{
		  
		//load scene objects
		IGameObjectLoader.loadScene(sceneUrl);

		//update in-game service objects
		IGameObjectLoader.postInit();		

		//call gamelogic initializer
		gameLogic.postInit();
	}
	  

	  public void update(){
		  
		  // While stopped, only objects that are both updatable and nonstop run, and
		  // gameLogic.update is skipped.
		  if(stop){
			  for(int i =0;i<Assets.gameObjectsSize;i++){
					IGameObject go = Assets.gameObjects[i];
					if(go!=null && go.updatable() && go.nonstop())go.update();
				}
			  
			  return;
		  }		
		
		  // When the timer elapses, every registered object updates. On other frames only the
		  // render list updates, so objects outside it update only on timer frames.
		  if(globalUpdate.elapsed()){
				for(int i =0;i<Assets.gameObjectsSize;i++){
					IGameObject go = Assets.gameObjects[i];
					if(go!=null && go.updatable())go.update();
				}
		  }else{
			  for(int i =0;i<Assets.renderGameObjectsCount;i++){
					IGameObject go = Assets.renderGameObjects[i];
					if(go!=null && go.updatable())go.update();
				}
		  }
		
		gameLogic.update();	
	  }

	public void restart(String sceneUrl) {
		gameLogic.removeAll();
		
		//remove created objects from table
		for(int i =0;i<Assets.gameObjectsSize;i++){
			IGameObject go = Assets.gameObjects[i];
			if(go!=null){
				go.destruct(false);
				Assets.gameObjects[i] = null;
			}
		}
		
		Assets.gameObjectsSize = 0;
		
		// A failed load is only printed, so the level keeps whatever part of the scene did load.
		try {
			init(sceneUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 

}
