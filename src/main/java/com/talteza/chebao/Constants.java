package com.talteza.chebao;

/**
 * 常量类
 */
public final class Constants
{
}
