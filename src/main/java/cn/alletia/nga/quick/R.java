package cn.alletia.nga.quick;

public final class R {
  private R() {}

  public static final class xml {
    public static int gdt_file_path=0x7f0f0001;
    public static int pangle_file_paths=0x7f0f0005;
    private xml() {}
  }
}
