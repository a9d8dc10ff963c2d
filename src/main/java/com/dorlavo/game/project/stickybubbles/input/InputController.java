/*
 * Turns raw touches into actions in the bubble game and its level editor, using a camera to
 * convert screen pixels into world coordinates. Each handler first checks BubblesGame.lockUI, then
 * branches on editorMode. In the editor, touchDown picks an editor item or decides whether a new
 * one may be added, touchDragged moves that item onto the grid or scrolls the camera, and touchUp
 * commits the result (erase, add, color, set core or deselect). In play, the episode map opens the
 * bubble chosen at touchDown, while levels forward touches to the first object hit and to
 * BubbleGun. Flags set in touchDown are read by the later drag and release, so the three calls
 * must arrive in that order.
 */
package com.dorlavo.game.project.stickybubbles.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.dorlavo.game.core.base.IGameObject;
import com.dorlavo.game.core.base.IInputController;
import com.dorlavo.game.core.base.IInputControllerObject;
import com.dorlavo.game.core2D.gameobject.GameObject2D;
import com.dorlavo.game.core2D.physics.touch.TouchTest;
import com.dorlavo.game.core2D.renderer.Renderer;
import com.dorlavo.game.project.stickybubbles.BubblesGame;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.logic.LevelState;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesGameBoard;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;
import com.dorlavo.game.project.stickybubbles.object.Bubble;
import com.dorlavo.game.project.stickybubbles.object.BubbleGun;
import com.dorlavo.game.project.stickybubbles.object.EditorItem;
import com.dorlavo.game.project.stickybubbles.ui.HUD;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InputController extends GestureDetector implements IInputController
{
	/**
	 * Points at the most recently constructed controller; touchUp reaches the selected item
	 * through it.
	 */
	public static InputController instance;

	/**
	 * Last screen position of the touch in pixels, updated by every handler.
	 */
	public static Vector2 touchedScreenPoint = new Vector2();
	public static Vector2 touchedPoint = new Vector2();
	public static Vector2 touchedStartPoint = new Vector2();
	/**
	 * Screen position at touchDown; touchDragged measures drag distance from it.
	 */
	static Vector2 touchStartPoint = new Vector2();
	static Vector3 tmpV2 = new Vector3();

	/**
	 * When false, a dragged editor item snaps to the grid even if another editor item overlaps it.
	 */
	public static boolean checkEditorGrid = true;
	public static boolean touching = false;

	/**
	 * Closest non-static bubble under the finger on the episode map, chosen in touchDown and
	 * opened in touchUp.
	 */
	Bubble selectedLevel;

	private final CameraGestureListener gestureListener;
	public boolean editorMode = false;

	/**
	 * Selection state of the touched item before touchDown selected it, so touchUp can recognise a
	 * second tap.
	 */
	private boolean wasSelectedEditorItem = false;
	List<EditorItem> draftLevelModel = new ArrayList<EditorItem>();
	List<Vector2> positions = new ArrayList<Vector2>();

	public void clearDraftModel()
	{
		// Erases every draft item from the level, then empties both lists.
		for (EditorItem i : draftLevelModel) BubblesLevel.instance.eraseItem(i);
		draftLevelModel.clear();
		positions.clear();
	}

	/**
	 * Scratch vectors shared by all handlers; their values are only meaningful inside a single
	 * call.
	 */
	Vector3 tmpV = new Vector3();
	Vector2 tmp2V = new Vector2();
	Vector2 tmp2V2 = new Vector2();

	List<GameObject2D> results = new ArrayList<GameObject2D>();

	private GameObject2D touchedObject;

	public EditorItem touchedEditorItem = null;
	public EditorItem previousTouchedEditorItem = null;

	/**
	 * Flags decided in touchDown and acted on in touchUp; a successful drag clears colorIt and
	 * setCore.
	 */
	boolean addNewItem = false;
	boolean colorIt = false;
	boolean setCore = false;

	public boolean dragging = false;

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		// Returning false while the UI is locked also skips super, so the gesture detector never
		// sees the event.
		if (BubblesGame.lockUI) return false;
		dragging = false;
		colorIt = false;
		setCore = false;
		touching = true;
		touchedObject = null;
		addNewItem = false;
		touchStartPoint.set(screenX, screenY);
		touchedScreenPoint.set(screenX, screenY);

		// unproject rewrites tmpV in place, turning pixel coordinates into world coordinates.
		camera.unproject(tmpV.set(screenX, screenY, 0));
		touchedPoint.set(tmpV.x, tmpV.y);
		touchedStartPoint.set(touchedPoint);
		selectedLevel = null;
		tmp2V.set(tmpV.x, tmpV.y);

		// The earlier item is kept so that the later steps can unselect it or compare it with the
		// new one.
		if (touchedEditorItem != null) previousTouchedEditorItem = touchedEditorItem;
		touchedEditorItem = null;

		results.clear();

		Renderer.renderer.cameraLimitY.set(0, 55);

		if (editorMode)
		{
			// A 0.15 world-unit box around the point; the first EditorItem among the hits is
			// taken.
			results.addAll(TouchTest.touchBox(null, tmp2V, tmp2V2.set(0.15f, 0.15f)));

			if (results.size() > 0)
			{
				exit: for (GameObject2D o : results)
				{
					if (o instanceof EditorItem)
					{
						touchedEditorItem = (EditorItem) o;
						break exit;
					}
				}
			}

			if (touchedEditorItem == null)
			{

				boolean canAddNewBubbles = true;

				if (HUD.instance.episodeEditor.isVisible())
				{
					// Items shown as game buttons in the episode editor are never added as new
					// bubbles.
					canAddNewBubbles = !HUD.instance.episodeEditor.itemsGameButtons.contains(BubblesLevel.instance.selectedItem);
					if (BubblesLevel.instance.selectedCategory != null && BubblesLevel.instance.selectedCategory.startsWith("bubble"))
					{
						for (EditorItem item : BubblesLevel.instance.editorItems)
						{
							if (item.deleted) continue;
							if (item.name.equals(BubblesLevel.instance.selectedItem) && !BubblesLevel.instance.selectedItem.contains("static"))
							{
								// The selected bubble type is already placed: drop the selection instead of adding another
								if (previousTouchedEditorItem != null)
								{
									previousTouchedEditorItem.unselect();
									previousTouchedEditorItem = null;
								}
								BubblesLevel.instance.clearSelected();
								// Returning here skips BubbleGun and super.touchDown as well.
								return false;
							}
						}
					}
				}

				if (HUD.instance.episodeEditor.isVisible())
				{
					if (canAddNewBubbles && BubblesLevel.instance.inGrid(tmp2V) && BubblesLevel.instance.selectedItem != null)
					{
						addNewItem = true;
					}
				}

				if (HUD.instance.levelEditor.isVisible())
				{
					HUD.instance.levelEditor.placeDraftModel(tmp2V);
				}

				// In the episode editor only a previous item with a null or bubble category is
				// unselected; otherwise it always is.
				if (previousTouchedEditorItem != null)
				{
					if (HUD.instance.episodeEditor.isVisible())
					{
						if (previousTouchedEditorItem.category == null || previousTouchedEditorItem.category.startsWith("bubble"))
						{
							previousTouchedEditorItem.unselect();
							previousTouchedEditorItem = null;
						}
					}
					else
					{
						previousTouchedEditorItem.unselect();
						previousTouchedEditorItem = null;
					}

				}

			}
			else
			{
				if (touchedEditorItem != null)
				{
					// A pending draft model takes priority over coloring, setting a core and plain
					// selection.
					if (HUD.instance.levelEditor.isVisible() && !HUD.instance.levelEditor.draftLevelModel.isEmpty())
					{
						HUD.instance.levelEditor.placeDraftModel(tmp2V);
						touchedEditorItem = null;
					}
					else if (HUD.instance.levelEditor.isVisible() && HUD.instance.levelEditor.selectedColor != null)
					{
						addNewItem = false;
						colorIt = true;

					}
					else if (HUD.instance.levelEditor.isVisible() && HUD.instance.levelEditor.selectedCore != null)
					{
						addNewItem = false;
						setCore = true;
					}
					else
					{
						wasSelectedEditorItem = touchedEditorItem.selected;
						if (!BubblesLevel.instance.eraserMode) touchedEditorItem.select();

						// Switching to a different item unselects the old one; if both share a
						// name, the touched item is selected again afterwards.
						if (previousTouchedEditorItem != null && touchedEditorItem != previousTouchedEditorItem)
						{
							previousTouchedEditorItem.unselect(false);
							if (previousTouchedEditorItem.name.equals(touchedEditorItem.name))
							{
								if (!BubblesLevel.instance.eraserMode) touchedEditorItem.select();
							}
						}
					}
				}
			}
		}
		else
		{
			// Distances start at 1000, so any bubble in the box wins; with hits at distances 0.3
			// and 0.1, the one at 0.1 is chosen.
			if (BubblesLevel.instance.episodeLevel)
			{
				results.clear();
				results.addAll(TouchTest.touchBox(null, tmp2V, tmp2V2.set(BubblesManager.bubbleSize / 2f, BubblesManager.bubbleSize / 2f)));
				// Pick the closest non-static bubble as the level to open
				float dist = 1000f;
				for (GameObject2D o : results)
				{
					if (o instanceof Bubble && !o.name.contains("static"))
					{
						float d = o.position.dst(tmp2V);
						if (d < dist)
						{
							dist = d;
							selectedLevel = (Bubble) o;
						}
					}
				}
			}
			else
			{
				// Only the first hit receives touchedBy, and it is remembered so touchUp can be
				// delivered to it.
				results.addAll(TouchTest.touchBox(null, tmp2V, tmp2V2.set(0.1f, 0.1f)));
				for (GameObject2D o : results)
				{
					o.touchedBy(null, tmp2V);
					touchedObject = o;
					break;
				}

			}
		}
		if (BubbleGun.instance == null) return false;
		// The gun sees every touchDown that gets past the early returns, whether or not anything
		// was hit.
		BubbleGun.instance.touchedBy(null, tmp2V);
		return super.touchDown(screenX, screenY, pointer, button);
	}

	boolean scrollH = false;

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		if (BubblesGame.lockUI) return false;
		touching = true;
		touchedScreenPoint.set(screenX, screenY);

		camera.unproject(tmpV.set(screenX, screenY, 0));
		tmp2V.set(tmpV.x, tmpV.y);
		touchedPoint.set(tmp2V);

		// Both the current point and the start point go through Renderer.camera; a gap above 0.5
		// world units starts a drag.
		tmpV.set(Renderer.camera.unproject(tmpV.set(touchedScreenPoint.x, touchedScreenPoint.y, 0)));
		tmpV2.set(Renderer.camera.unproject(tmpV2.set(touchStartPoint.x, touchStartPoint.y, 0)));

		if (tmpV.dst(tmpV2) > 0.5f)
		{
			if (!dragging) scrollH = true;
			dragging = true;
		}

		// Dragging only counts near the top or bottom edge of the screen
		if (screenY < Gdx.graphics.getHeight() * 0.85f && screenY > Gdx.graphics.getHeight() * 0.15f)
		{

			dragging = false;

			Renderer.cameraSpeed.set(0, 0, 0);
		}

		if (editorMode)
		{

			if (touchedEditorItem != null)
			{
				results.clear();
				// The held item is moved only if no other editor item lies within half a bubble of
				// the finger.
				results.addAll(TouchTest.touchBox(null, tmp2V, tmp2V2.set(BubblesManager.bubbleSize / 2f, BubblesManager.bubbleSize / 2f)));

				boolean found = false;
				exit: for (GameObject2D o : results)
				{
					if (o != touchedEditorItem && o instanceof EditorItem)
					{
						found = true;
						break exit;
					}
				}
				if (!checkEditorGrid) found = false;
				if (!found)
				{
					// Moving the item cancels any coloring or core assignment that touchDown had
					// queued.
					BubblesLevel.instance.alignToGrid(touchedEditorItem, tmp2V);
					colorIt = false;
					setCore = false;
				}
			}
			else
			{
				if (HUD.instance.levelEditor.isVisible())
				{
					if (BubblesLevel.instance.selectedItem != null && !BubblesLevel.instance.selectedItem.equals("level_model_single"))
					{
						HUD.instance.levelEditor.placeDraftModel(tmp2V);
					}

				}

				// With no item held, the world offset from start to finger becomes a vertical
				// camera speed; returning false skips the gun.
				if (dragging)
				{
					addNewItem = false;
					tmpV.sub(tmpV2);
					tmpV.scl(1f);
					Renderer.cameraSpeed.set(0, tmpV.y, 0);
					return false;
				}
			}

		}
		else
		{
			if (BubblesLevel.instance.episodeLevel)
			{
				if (dragging)
				{
					// Drags on the episode map are consumed here, so the gun is not notified.
					return true;
				}
			}
		}

		if (BubbleGun.instance == null) return false;
		BubbleGun.instance.touchDragged(tmp2V);

		if (dragging && !BubblesLevel.instance.episodeLevel && !BubblesGameBoard.gameBoard.levelCompleted)
		{
			// Zoom out when the touch is dragged below the lower third of the camera view
			tmpV.set(camera.project(tmpV.set(0, camera.position.y, 0)));
			tmpV.y -= Gdx.graphics.getHeight() / 3;
			if (touchedScreenPoint.y < tmpV.y)
			{

				float cZoom = Renderer.defaultZoom + (tmpV.y - touchedScreenPoint.y) / (Gdx.graphics.getHeight() / 5);

				// targetZoom is only ever raised here, and then capped at 2.0.
				if (cZoom > Renderer.renderer.targetZoom) Renderer.renderer.targetZoom = cZoom;
				if (Renderer.renderer.targetZoom > 2.0f) Renderer.renderer.targetZoom = 2.0f;

			}

			// Returning true here bypasses super.touchDragged.
			return true;
		}

		return super.touchDragged(screenX, screenY, pointer);

	}

	public boolean setupCamera = true;

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		if (BubblesGame.lockUI) return false;
		touching = false;
		touchedScreenPoint.set(screenX, screenY);

		camera.unproject(tmpV.set(screenX, screenY, 0));
		tmp2V.set(tmpV.x, tmpV.y);

		// Releasing the touch always stops camera scrolling.
		Renderer.cameraSpeed.set(Vector3.Zero);

		results.clear();

		if (editorMode)
		{

			if (BubblesLevel.instance.eraserMode)
			{
				if (touchedEditorItem != null)
				{
					// The eraser removes the item grabbed at touchDown and clears both references
					// to it.
					BubblesLevel.instance.eraseItem(touchedEditorItem);
					touchedEditorItem = null;
					previousTouchedEditorItem = null;
				}
			}
			else if (addNewItem)
			{
				touchedEditorItem = BubblesLevel.instance.addItem(tmp2V);
				// If addItem yields nothing, the gun and super.touchUp are skipped.
				if (touchedEditorItem == null) return false;

				touchedEditorItem.deleted = false;
				if (HUD.instance.episodeEditor.isVisible()) HUD.instance.episodeEditor.updateItems(touchedEditorItem.category, false);
				instance.touchedEditorItem.select();
				previousTouchedEditorItem = instance.touchedEditorItem;
			}
			else if (touchedEditorItem != null)
			{

				// The same overlap test as during dragging decides whether the final position
				// snaps to the grid.
				results.addAll(TouchTest.touchBox(null, tmp2V, tmp2V2.set(BubblesManager.bubbleSize / 2f, BubblesManager.bubbleSize / 2f)));

				boolean found = false;
				exit: for (GameObject2D o : results)
				{
					if (o != touchedEditorItem && o instanceof EditorItem)
					{
						found = true;
						break exit;
					}
				}
				if (!found) BubblesLevel.instance.alignToGrid(touchedEditorItem, tmp2V);

				if (colorIt)
				{
					if (HUD.instance.levelEditor.isVisible() && HUD.instance.levelEditor.selectedColor != null)
					{
						HUD.instance.levelEditor.colorIt(touchedEditorItem, HUD.instance.levelEditor.selectedColor);
						touchedEditorItem = null;
					}

				}
				if (setCore)
				{
					if (HUD.instance.levelEditor.isVisible() && HUD.instance.levelEditor.selectedCore != null)
					{
						HUD.instance.levelEditor.setCore(touchedEditorItem, HUD.instance.levelEditor.selectedCore);
						touchedEditorItem = null;
					}
				}

				// Tapping an already selected item again deselects it
				if (touchedEditorItem != null && !dragging && touchedEditorItem == previousTouchedEditorItem && wasSelectedEditorItem)
				{
					touchedEditorItem.unselect();

					BubblesLevel.instance.selectedItem = null;
					instance.touchedEditorItem = null;
				}
			}
		}
		else
		{
			if (BubblesLevel.instance.episodeLevel)
			{
				results.clear();
				results.addAll(TouchTest.touchBox(null, tmp2V, tmp2V2.set(BubblesManager.bubbleSize / 2f, BubblesManager.bubbleSize / 2f)));
				// A level loads only without a drag and only if the bubble chosen at touchDown is
				// still under the finger; LevelState.delete runs before loading.
				if (!dragging)
				{
					for (GameObject2D o : results)
					{
						if (o instanceof Bubble && o == selectedLevel)
						{
							selectedLevel = (Bubble) o;

							LevelState.delete();
							BubblesLevel.instance.loadLevel(selectedLevel.name);

							break;
						}
					}
				}
				scrollH = false;
			}
		}

		if (BubbleGun.instance == null) return false;

		BubbleGun.instance.touchUp(tmp2V);

		if (touchedObject != null)
		{
			// The gun already received touchUp above, so it is excluded here to avoid a second
			// delivery.
			if (touchedObject != BubbleGun.instance)
			{
				touchedObject.touchUp(tmp2V);
				touchedObject = null;
			}
		}
		// Cleared on every release; touchDown restores it from touchedEditorItem, which persists
		// between touches.
		previousTouchedEditorItem = null;
		return super.touchUp(screenX, screenY, pointer, button);

	}

	/**
	 * Every callback returns false, so GestureDetector's recognised gestures have no effect; all
	 * handling lives in the overridden raw touch methods.
	 */
	protected static class CameraGestureListener extends GestureDetector.GestureAdapter
	{
		public InputController controller;
		private boolean tap;

		@Override
		public boolean touchDown(float x, float y, int pointer, int button)
		{
			return false;
		}

		@Override
		public boolean tap(float x, float y, int count, int button)
		{
			return false;
		}

		@Override
		public boolean fling(float velocityX, float velocityY, int button)
		{
			return false;
		}

		@Override
		public boolean longPress(float x, float y)
		{
			return false;
		}

		@Override
		public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2)
		{
			return false;
		}

	}

	/**
	 * The interface camera-control hooks below are accepted but do nothing.
	 */
	@Override
	public void moveToPoint(Vector3 position, Vector3 target, float distance)
	{
	}

	@Override
	public void setPreviewMode(boolean bool)
	{
	}

	@Override
	public boolean getPlaceTextureMode()
	{
		return false;
	}

	@Override
	public void setPlaceTextureMode(boolean enable)
	{
	}

	@Override
	public void setInputControllerObject(IInputControllerObject inputControllerObject)
	{
	}

	@Override
	public void enableFreemove(boolean turnedOn)
	{
	}

	@Override
	public void setCenterTarget(Vector3 target)
	{
	}

	@Override
	public void update()
	{
		// While touching, this unprojects into the scratch vector only; no shared field is
		// updated.
		if (touching) camera.unproject(tmpV.set(touchedScreenPoint.x, touchedScreenPoint.y, 0));
	}

	@Override
	public void setPlayer(IGameObject player)
	{
	}

	public final Camera camera;

	public InputController(Camera camera)
	{
		// Creates a listener that does nothing and links it back to this controller.
		this(new CameraGestureListener(), camera);
	}

	protected InputController(CameraGestureListener gestureListener, Camera camera)
	{
		super(gestureListener);
		this.gestureListener = gestureListener;
		gestureListener.controller = this;

		this.camera = camera;
		// Each new controller replaces the static instance.
		instance = this;
	}
}
