package com.galreria.storage;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SmokeTest extends HostTest {
    @Test
    void opensWarehouse() {
        assertTrue(run("/rpg_warehouse open").contains("Screen open: WarehouseScreen"));
    }

    @Test
    void opensAgainInFreshWorld() {
        assertTrue(run("/rpg_warehouse open").contains("Screen open: WarehouseScreen"));
    }
}
