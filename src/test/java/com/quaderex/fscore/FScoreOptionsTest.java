/*
 * Checks that default options emit no switches while the count field is disabled, and that turning
 * the flag off enables that field and adds its switch with the value 3.
 */
package com.quaderex.fscore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class FScoreOptionsTest {

    @Test
    void automaticComponentsDropsCount() {
        final FScoreOptions opt = new FScoreOptions();
        assertEquals(List.of(), opt.createOptionString());
        assertFalse(opt.components.model.isEnabled());
        opt.componentsFlag.model.setBooleanValue(false);
        assertEquals(List.of("-n 3"), opt.createOptionString());
        assertTrue(opt.components.model.isEnabled());
    }
}
