package com.obbelix.android.apps.wappa;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SmokeFlowTest extends BackendTestBase {

    @Test
    public void opensHomeForLucia() {
        openHome("Lucía");
        assertEquals(11, WappaBabiesContext.getChildren().getIdAlu());
    }
}
