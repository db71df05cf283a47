package com.tutk.kalaymodule.devinfomanager;

public final class R {
}
