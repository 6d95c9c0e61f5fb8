package com.obbelix.android.apps.wappa.io.model;

import com.obbelix.android.apps.wappa.R;

/**
 * Fixed lists shown in spinners.
 */
public class Combo {

	/**
	 * Dining types of the old daily control, in spinner order: position n is the dining type id
	 * n + 1 (Comedores_combo ids 1 to 4). getName() is the string resource of the label.
	 */
	public enum Regimen {
		NORMAL(R.string.regimen_normal),
		SOFT(R.string.regimen_soft),
		SPECIAL(R.string.regimen_special),
		NONE(R.string.regimen_none);

		private final int name;

		Regimen(int name) {
			this.name = name;
		}

		public int getName() {
			return name;
		}
	}
}
