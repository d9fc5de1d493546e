// Nothing to hide on the local map page.
