// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.configuration.file;
import java.io.*;import java.nio.file.Files;import static java.nio.charset.StandardCharsets.UTF_8;import org.bukkit.configuration.MemorySection;
public abstract class FileConfiguration extends MemorySection{public abstract String saveToString();public abstract void loadFromString(String s)throws Exception;
public void save(File f)throws IOException{f.getAbsoluteFile().getParentFile().mkdirs();Files.write(f.toPath(),saveToString().getBytes(UTF_8));}
public void load(File f)throws Exception{loadFromString(new String(Files.readAllBytes(f.toPath()),UTF_8));}}
