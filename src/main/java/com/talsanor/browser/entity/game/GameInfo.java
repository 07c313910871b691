/*
 * Serializable holder for a game view: a list of GameModule items plus two references, category
 * and game, both of the same Game type.
 */
package com.talsanor.browser.entity.game;

import java.io.Serializable;
import java.util.List;

public class GameInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private List<GameModule> items;
	private Game category;
	private Game game;
	public List<GameModule> getItems() {
		return items;
	}
	public void setItems(List<GameModule> items) {
		this.items = items;
	}
	public Game getCategory() {
		return category;
	}
	public void setCategory(Game category) {
		this.category = category;
	}
	public Game getGame() {
		return game;
	}
	public void setGame(Game game) {
		this.game = game;
	}
}
