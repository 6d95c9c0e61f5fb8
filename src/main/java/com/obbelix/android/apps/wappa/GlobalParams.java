package com.obbelix.android.apps.wappa;

/**
 * App-wide constants.
 */
public class GlobalParams {

    /**
     * Request codes of the editor screens started for a result: add a new item or change an
     * existing one.
     */
    public enum ActionResult {
        INSERT(1),
        UPDATE(2);

        private final int id;

        ActionResult(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
