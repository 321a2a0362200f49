package com.singlecellsoftware.contentextractor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

/**
 * Stand-in for the native library contentpackcopier, which can't be had: Render copies the APK's
 * assets/ entries to the root path, a file a frame, and reports the buttons. It draws nothing.
 */
public final class NativeInterface
{
    private static String apkPath;
    private static String rootPath;
    private static int[] exitButton = new int[4];
    private static int[] webpageButton = new int[4];
    private static List<String> toCopy = null;
    private static volatile int pressed = 0;

    public static void SetAPKPath(String path)
    {
        apkPath = path;
        toCopy = null;
    }

    public static void SetRootPath(String path)
    {
        rootPath = path;
    }

    public static void SetProgressBarColor(int red, int green, int blue)
    {
    }

    public static void SetProgressBarCoordinates(int x1, int y1, int x2, int y2)
    {
    }

    public static void SetExitButtonCoordinates(int x1, int y1, int x2, int y2)
    {
        exitButton = new int[] {x1, y1, x2, y2};
    }

    public static void SetWebpageCoordinates(int x1, int y1, int x2, int y2)
    {
        webpageButton = new int[] {x1, y1, x2, y2};
    }

    public static void InitGraphics()
    {
    }

    public static void Resize(int width, int height)
    {
    }

    public static void TouchBegin(int pointerId, int x, int y)
    {
        if (inside(exitButton, x, y))
        {
            pressed = 1;
        }
        else if (inside(webpageButton, x, y))
        {
            pressed = 2;
        }
    }

    public static int Render()
    {
        if (toCopy == null || !toCopy.isEmpty())
        {
            try (ZipFile apk = new ZipFile(apkPath))
            {
                if (toCopy == null)
                {
                    toCopy = apk.stream().filter(e -> !e.isDirectory()).map(e -> e.getName())
                            .filter(name -> name.startsWith("assets/")).collect(Collectors.toList());
                }
                if (!toCopy.isEmpty())
                {
                    String name = toCopy.remove(0);
                    File target = new File(rootPath + name.substring("assets/".length()));
                    target.getParentFile().mkdirs();
                    try (InputStream in = apk.getInputStream(apk.getEntry(name)))
                    {
                        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            catch (IOException e)
            {
                // the copy stops; the buttons still answer
                e.printStackTrace();
                toCopy = new ArrayList<>();
            }
        }
        int result = pressed;
        pressed = 0;
        return result;
    }

    private static boolean inside(int[] rect, int x, int y)
    {
        return x >= rect[0] && x <= rect[2] && y >= rect[1] && y <= rect[3];
    }
}
