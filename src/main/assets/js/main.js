window.fumoBundled = true;
