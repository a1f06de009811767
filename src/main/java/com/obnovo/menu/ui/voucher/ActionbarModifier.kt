package com.obnovo.menu.ui.voucher

/**
 * Interface with no members; implementers share only the type.
 */
interface ActionbarModifier
