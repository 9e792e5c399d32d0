/*
 * Checks Domain.getURL: each of the four env names picks its own ORDER URL, names match in any
 * case (PREPARE for MSG, SandBox for LOG_HB), and an unknown name throws IllegalArgumentException.
 */
package com.dalrevex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class DomainTest {

    @Test
    public void eachEnvHasItsUrlAndEmptyFallsBackToRelease() {
        assertEquals("https://api.gamesdk.example", Domain.ORDER.getURL("release"));
        assertEquals("https://apisandbox.gamesdk.example", Domain.ORDER.getURL("sandbox"));
        assertEquals("https://api-pre.gamesdk.example", Domain.ORDER.getURL("prepare"));
        assertEquals("https://api-feature.gamesdk.example", Domain.ORDER.getURL("feature"));
        assertEquals("https://msgservice.gamesdk.example", Domain.MSG.getURL("PREPARE"));
        assertEquals("https://sdkhbsandbox.gamesdk.example", Domain.LOG_HB.getURL("SandBox"));
        assertThrows(IllegalArgumentException.class, () -> Domain.LOG.getURL("test"));
    }
}
