/*
 * Concrete watch activity for this game, inheriting GameWearActivity unchanged.
 */
package com.selnedor.jeweldestroyer.watch;

import com.selnedor.game.wear.GameWearActivity;

public class JewelDestroyerGameWearActivity extends GameWearActivity {

	public JewelDestroyerGameWearActivity() {
		super();
	}
}
