package com.car.carlocation;

public final class R
{
}
