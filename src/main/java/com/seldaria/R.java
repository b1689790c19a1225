package com.seldaria;

public final class R {
}
